/*
 * Sends form-encoded POST requests and returns the response body as a string. post opens the
 * connection, writes the body built by writeParams, reads the reply only on HTTP 200, and turns a
 * failure into a logged null result; closeQuietly releases the streams in the finally block
 * without throwing.
 */
package app.ota.push;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpClient {

    public static String post(String host, Map<String, String> params) {
        InputStream inputStream = null;
        DataOutputStream dataOutputStream = null;
        BufferedReader bufferedReader = null;
        String result = null;
        HttpURLConnection httpConn = null; // 创建一个HTTP连接

        Logger.info("Request:", "host：" + host);
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sslContext.init(null, null, null);

            URL url = new URL(host);
            httpConn = (HttpURLConnection) url.openConnection();
            // The TLS socket factory is set only on HTTPS connections; a plain http URL is sent
            // without it.
            if (httpConn instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) httpConn;
                httpsConn.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            // Both timeouts are 10 s; exceeding either raises an IOException that ends in a null
            // result.
            httpConn.setConnectTimeout(10000); // 设置连接超时时间
            httpConn.setReadTimeout(10000); // 设置读取数据超时时间

            httpConn.setDoOutput(true); // 设置是否通过URLConnection向远程WEB输出数据。
            httpConn.setDoInput(true); // 设置是否从URLConnection读出数据
            httpConn.setUseCaches(false); // 不使用缓存
            httpConn.setRequestMethod("POST"); // 设置请求的方法为“POST”

            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpConn.setRequestProperty("Connection", "Keep-Alive");
            httpConn.setRequestProperty("Charset", "UTF-8");

            dataOutputStream = new DataOutputStream(httpConn.getOutputStream());
            writeParams(dataOutputStream, params);
            dataOutputStream.flush();
            // The output stream is closed and nulled before the response is read, so the finally
            // block does not close it a second time.
            closeQuietly(dataOutputStream);
            dataOutputStream = null;

            int errorCode = httpConn.getResponseCode();
            // Any status other than 200 is thrown as an IOException and caught below, so the
            // caller gets null rather than the error body.
            if (errorCode == 200) {
                inputStream = httpConn.getInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuilder builder = new StringBuilder();
                String str;
                // readLine drops line breaks, so a multi-line body comes back joined into one
                // line.
                while ((str = bufferedReader.readLine()) != null) {
                    builder.append(str);
                }
                result = builder.toString();
                Logger.info("Response:", "result：" + result);
            } else {
                Logger.error("Server Valid", "Http errorCode：" + errorCode);
                throw new IOException("Http errorCode" + errorCode);
            }
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            Logger.warn("Http-Request-error", e, e.getMessage());
        } catch (Exception e) {
            Logger.warn("Http-Request-Exception-error", e, e.getMessage());
        } finally {
            closeQuietly(dataOutputStream); // 关闭输出流
            closeQuietly(bufferedReader); // 关闭流
            closeQuietly(inputStream);
            if (null != httpConn) {
                httpConn.disconnect();
            }
        }
        return result;
    }

    /**
     * Writes params as key=value pairs joined by &, for example packageName=a.b&appKey=k+1, in the
     * map's iteration order; a null map writes nothing.
     */
    public static void writeParams(DataOutputStream dataOutputStream, Map<String, String> params) throws IOException {
        if (params == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        Set<String> keys = params.keySet();
        boolean first = true;
        for (String k : keys) {
            String param = params.get(k);
            // Entries with a null value are skipped, and first flips only once a pair is written,
            // so no leading or doubled & appears.
            if (param == null) {
                continue;
            }
            if (!first) {
                sb.append('&');
            }
            sb.append(k).append('=');
            try {
                // Only values are URL-encoded; keys are written as given.
                param = URLEncoder.encode(param, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append(param);
            first = false;
        }
        String p = sb.toString();
        Logger.info("Request:", "params：" + p);
        // writeBytes writes the low eight bits of each char, which suits the ASCII output of
        // URLEncoder.
        dataOutputStream.writeBytes(p);
    }

    /**
     * Closes any non-null Closeable and prints rather than throws an IOException, so cleanup in
     * finally cannot replace the request result.
     */
    public static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

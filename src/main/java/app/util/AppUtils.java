/*
 * Static helpers for the whole app, in several areas: an analytics pipeline, XML animator
 * inflation, HTTP and OkHttp request building, file, zip and serialization utilities, toasts,
 * location updates, background threads and a database schema check. writeAnalysisLog stores each
 * analytics record in its own file in the open-analysis folder under the app's files directory.
 * uploadAnalysisFiles later reads those files back, gzips and Base64-encodes each record, and
 * posts it through httpRequest to the address built by buildSignedUrl, deleting a file only after
 * its post returns. Animator inflation is recursive: parseAnimator walks the XML tree and hands
 * animator tags to parseValueAnimator, and both use createPropertyValuesHolder to turn from/to
 * attributes into typed value holders. Public static fields hold process-wide state (the activity
 * list, the Application, the location manager and listener) that callers must set before the
 * helpers depending on them work.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Gravity;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.core.content.res.TypedArrayUtils;
import androidx.core.graphics.PathParser;
import androidx.core.view.ViewCompat;
import androidx.vectordrawable.graphics.drawable.AnimatorInflaterAccess;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import app.audio.stream.Transform;
import app.base.MvpView;
import app.lifecycle.callbacks.ActivityTracker;
import app.log.Logger;
import app.pen.util.LocationUpdateListener;
import app.pen.util.ThreadUtil;
import app.toast.custom.BaseToast;
import app.toast.custom.DefaultToast;
import app.toast.custom.ToastConfig;
import app.toast.custom.ToastManager;

import audio.pipeline.opus.OpusDecoder;

import com.baidu.speech.VoiceRecognitionService;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.TableEntity;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.utils.OkLogger;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import speech.device.DeviceIdUtil;
import speech.device.stats.AnalysisRecord;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every member is static, so the public fields below are shared by the whole process and any
 * caller can read or replace them.
 */
public class AppUtils {
    /**
     * Asks the package manager whether this app's own package holds permName. Any Throwable during
     * the check, including a null context, is logged under the MID tag and reported as not granted
     * instead of being thrown.
     */
    public static boolean hasPermission(Context ctx, String permName) {
        boolean hasPerm;
        try {
            PackageManager pm = ctx.getPackageManager();
            int hasPermInt = pm.checkPermission(permName, ctx.getPackageName());
            hasPerm = (hasPermInt == PackageManager.PERMISSION_GRANTED);
        } catch (Throwable ex) {
            hasPerm = false;
            Log.e("MID", "checkPermission error", ex);
        }
        return hasPerm;
    }

    /**
     * Null, empty and whitespace-only strings count as blank, tested char by char with
     * Character.isWhitespace. isNotBlank instead trims only chars at or below the space char, so a
     * lone U+2003 em space is blank here while isNotBlank also calls it not blank.
     */
    public static boolean isBlankString(String text) {
        if (text == null) {
            return true;
        }
        int length = text.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the upload address for analytics posts. Each key=value pair is URL-encoded as UTF-8
     * and added in a fixed order: device id, SDK version, app name, platform, os, network type,
     * appid, screen, SDK name, app signature. The pairs are then joined with '&' after the fixed
     * base path. getNetworkType is read twice, once inside platform and once as net_type.
     */
    public static String buildSignedUrl(Context ctx, String appid) throws UnsupportedEncodingException {
        LinkedList<String> params = new LinkedList<>();
        // cuid
        String cuid = DeviceIdUtil.getDeviceId(ctx);
        params.add("wise_cuid" + "=" + URLEncoder.encode(cuid, "utf-8"));
        // sdk version
        VoiceRecognitionService.getSdkVersion();
        params.add("sdk_version" + "=" + URLEncoder.encode("3.4.1.104", "utf-8"));
        // app name
        PackageManager packageManager = ctx.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            // Looks up this app's own package; a NameNotFoundException is swallowed and leaves
            // applicationInfo null.
            applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String appName = (String) packageManager.getApplicationLabel(applicationInfo);
        params.add("app_name" + "=" + URLEncoder.encode(appName, "utf-8"));
        // platform
        String stdPlatform = "Android" + "&" + Build.MODEL + "&" + Build.VERSION.RELEASE +
                "&" + Build.VERSION.SDK_INT + "&" + getNetworkType(ctx);
        // With model M1, release 10, SDK 29 and Wi-Fi the raw value is Android&M1&10&29&1.
        // URL-encoding turns each '&' into %26, so the five fields travel as one parameter value.
        params.add("platform" + "=" + URLEncoder.encode(stdPlatform, "utf-8"));
        // os
        params.add("os" + "=" + URLEncoder.encode("Android", "utf-8"));
        // net type
        params.add("net_type" + "=" + URLEncoder.encode(getNetworkType(ctx) + "", "utf-8"));
        // appid
        params.add("appid" + "=" + URLEncoder.encode(appid, "utf-8"));
        // screen
        DisplayMetrics metric = ctx.getResources().getDisplayMetrics();
        // Width and height in pixels from the current display metrics, e.g. 1080*1920; URLEncoder
        // leaves '*' as is.
        String screen = metric.widthPixels + "*" + metric.heightPixels;
        params.add("screen" + "=" + URLEncoder.encode(screen, "utf-8"));
        // sdk name
        params.add("sdk_name" + "=" + URLEncoder.encode("离线TTS SDK", "utf-8"));

        // app signature
        String signature = null;
        try {
            // Only the first signing certificate is used. Any failure here, or while parsing and
            // hashing below, is printed and leaves signature null.
            byte[] signArray = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            try {
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signArray));
                // The certificate is re-encoded and MD5-hashed, and bytesToHex turns the 16-byte
                // digest into 32 lowercase hex chars.
                signature = bytesToHex(MessageDigest.getInstance("MD5").digest(cert.getEncoded()));
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.add("app_signature" + "=" + URLEncoder.encode(signature, "utf-8"));

        //拼接参数,返回数据
        StringBuilder sb = new StringBuilder();
        // Puts '&' only between pairs, so n pairs give n-1 separators and no trailing '&'.
        boolean firstUrl = true;
        for (String param : params) {
            if (firstUrl) {
                firstUrl = false;
            } else {
                sb.append("&");
            }
            sb.append(param);
        }

        return "https://yuyin.baidu.com/voice?osname=voiceopen&action=usereventflow&" + sb.toString();
    }

    /**
     * Treats hash as a 13-digit millisecond timestamp, a '-', a ttl in seconds and then a space,
     * whenever isTimestampFormat accepts it. Returns true once the current time passes timestamp +
     * ttl*1000 ms; a hash without that prefix is never reported expired.
     */
    public static boolean isExpired(String hash) {
        byte[] hash_bytes = hash.getBytes();
        String[] params = null;
        if (isTimestampFormat(hash_bytes)) {
            // The first 13 bytes are the millisecond timestamp; byte 13 is the '-' that
            // isTimestampFormat already checked.
            String ts_ms_str = new String(subBytes(hash_bytes, 0, 13));
            int index_space = -1;
            for (int i = 0; i < hash_bytes.length; i++) {
                if (hash_bytes[i] == ' ') {
                    index_space = i;
                    break;
                }
            }
            // The ttl runs from byte 14 up to, but not including, the first space.
            // isTimestampFormat has ensured that space lies past index 14, so this slice holds at
            // least one byte.
            String ts_sec_str = new String(subBytes(hash_bytes, 14, index_space));
            params = new String[]{ts_ms_str, ts_sec_str};
        } else {
            params = null;
        }
        if (params != null && params.length == 2) {
            // Leading zeros are stripped before parsing, so 0000000001000 becomes 1000.
            while (params[0].startsWith("0")) {
                params[0] = params[0].substring(1);
            }
            long timeStamp = Long.valueOf(params[0]);
            long ttl = Long.valueOf(params[1]);
            // Example: timestamp 1000 and ttl 60 give a deadline of 1000 + 60000 = 61000 ms, so
            // any current time above 61000 returns true.
            if (System.currentTimeMillis() > (timeStamp + 1000L * ttl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断hash是否有timestamp
     */
    public static boolean isTimestampFormat(byte[] hash) {
        // Accepts only input longer than 15 bytes whose byte 13 is '-' and whose first space comes
        // after index 14. Example: 0000000001000-60 x passes (space at 16), while 0000000001000- x
        // fails (space at 14).
        if (hash == null || hash.length <= 15) {
            return false;
        }
        if (hash[13] == '-') {
            int index_space = -1;
            for (int i = 0; i < hash.length; i++) {
                if (hash[i] == ' ') {
                    index_space = i;
                    break;
                }
            }
            if (index_space <= 14) {
                return false;
            } else {
                return true;    // 包含时间戳
            }
        }
        return false;
    }

    /**
     * 截取字节数组，不改变原数组
     *
     * @param src       从哪个数组中截取
     * @param begin     从哪个位置开始截取
     * @param targetLen 截取结束的位置(不包含)
     */
    public static byte[] subBytes(byte[] src, int begin, int targetLen) {
        // The result always has targetLen - begin bytes. When src ends early, only the available
        // bytes are copied and the rest stay zero: src {1,2,3}, begin 1, end 5 gives {2,3,0,0}.
        if (targetLen - begin < 0) {
            throw new IllegalArgumentException(begin + " > " + targetLen);
        }
        byte[] bs = new byte[targetLen - begin];
        int srcLen = src.length;

        System.arraycopy(src, begin, bs, 0, Math.min(srcLen - begin, targetLen - begin));
        return bs;

    }

    public static boolean isNotBlank(String text) {
        // Trims chars at or below the space char before testing, so null, empty and
        // whitespace-only strings give false.
        return text != null && text.trim().length() != 0;
    }

    /**
     * Leaves jso unchanged for null, empty or whitespace-only values, so no blank field is ever
     * added.
     */
    public static void putIfNotBlank(JSONObject jso, String key, String value) throws JSONException {
        if (isNotBlank(value)) {
            jso.put(key, value);
        }
    }

    /**
     * Each byte is taken as unsigned (256 is added to negatives) and written as two lowercase hex
     * digits, with a leading zero below 16. Byte -1 becomes ff and byte 5 becomes 05.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    /**
     * Returns 1 when the active network's type name is wifi in any letter case, and 3 for every
     * other type or when there is no active network.
     */
    @SuppressLint("DefaultLocale")
    public static int getNetworkType(Context ctx) {
        NetworkInfo ni = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        int netType = 3;
        if (ni != null && "wifi".equals(ni.getTypeName().toLowerCase())) {
            netType = 1;
        }
        return netType;
    }

    /**
     * Uploads at most eleven pending records per call (indices 0 through 10), one POST each. The
     * method is synchronized on the class, so two concurrent calls in this process cannot post the
     * same file. A file is deleted only after httpRequest returns, so a record whose read, encode
     * or post throws stays on disk for a later call.
     */
    public static synchronized void uploadAnalysisFiles(Context ctx) {
        File analysisDir = new File(ctx.getFilesDir(), "open-analysis");
        analysisDir.mkdirs();
        // mkdirs can fail, and a path that exists as a plain file is not a directory; in either
        // case nothing is uploaded.
        if (!analysisDir.isDirectory()) {
            return;
        }
        File[] files = analysisDir.listFiles();
        for (int i = 0; i < files.length && i <= 10; i++) {
            File file = files[i];
            Scanner scanner = null;
            try {
                // Although the \A delimiter is set, only nextLine is called, so just the first
                // line is read. writeAnalysisLog puts the whole record on that first line.
                scanner = new Scanner(new FileInputStream(file)).useDelimiter("\\A");
                String recordStr = scanner.nextLine();
                JSONObject contentJsonObject = new JSONObject(recordStr);
                // app_id must be present as an int, or getInt throws and the file is kept. Its
                // string form becomes the appid in the signed address.
                String appid = contentJsonObject.getInt("app_id") + "";

                // Each upload wraps the single record as {recog_results:[record]}.
                JSONObject body = new JSONObject().put("recog_results", new JSONArray().put(contentJsonObject));

                byte[] gzipContent = gzipCompress(body.toString());
                if (gzipContent.length >= 2) {
                    // 覆盖gzip头部的两个字节
                    gzipContent[0] = 'u';
                    gzipContent[1] = '{';
                }

                // Base64.DEFAULT inserts line breaks, which the URL-encoding below turns into %0A;
                // base64Str stays null only for empty gzip output.
                String base64Str = null;
                if (gzipContent.length != 0) {
                    try {
                        base64Str = new String(Base64.encode(gzipContent, 0, gzipContent.length, Base64.DEFAULT), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // The body is one form field, records, holding the URL-encoded Base64 text. This
                // matches the form-urlencoded content type set below.
                String bodyStr = "records=" + URLEncoder.encode(base64Str, "utf-8");

                byte[] compressedPostBody = bodyStr.getBytes("utf-8");

                // 拼访问的路径
                String url = buildSignedUrl(ctx, appid);

                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                // Passing a body makes httpRequest use POST, and isPost true forces it as well.
                String res = httpRequest(url, headers, compressedPostBody, true);
                file.delete();
                // Request and response are logged only when the Analysis tag is loggable at DEBUG.
                if (Log.isLoggable("Analysis", Log.DEBUG)) {
                    Log.i("Analysis", "POST " + url + "\n" +
                            "\t\trequest data:" + bodyStr + "\n" +
                            "\t\tresponse data:\n" + res);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (Log.isLoggable("Analysis", Log.DEBUG)) {
                    Log.i("Analysis", "", ex);
                }
            } finally {
                if (scanner != null) {
                    scanner.close();
                }
            }
        }
    }

    /**
     * Returns null for null or empty input and when writing fails; otherwise returns the full gzip
     * stream, header included. The GZIPOutputStream must be closed before toByteArray, because the
     * trailer (CRC and length) is written on close.
     */
    public static byte[] gzipCompress(String s) {
        if (s == null || s.length() == 0) {
            return null;
        }
        byte[] bytes = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(s.getBytes("utf-8"));

            gzip.close();

            bytes = bos.toByteArray();

            bos.flush();
            bos.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Opens one connection with 8-second connect and read timeouts and with redirects not
     * followed, then applies every header. It switches to POST when a body is given or isPost is
     * true, writes the body after connect, and returns the whole response body as one string. Any
     * failure is logged at DEBUG and rethrown, and the connection is disconnected in every case.
     */
    public static String httpRequest(String url, Map<String, String> headers,
                                     byte[] postData, boolean isPost) throws IOException {
        String res = null;
        HttpURLConnection conn = null;

        try {
            if (Log.isLoggable("Analysis", Log.DEBUG)) {
                // Logs the millisecond clock modulo 1000000, i.e. only its last six digits.
                Log.i("Analysis", "cur time: " + System.currentTimeMillis() % 1000000 + ", http req: " + url);
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.setInstanceFollowRedirects(false);

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                conn.setRequestProperty(k, v);
            }

            // A non-null body forces POST here even when isPost is false.
            if (postData != null || isPost) {
                conn.setRequestMethod("POST");
            }
            conn.connect();

            if (postData != null) {
                conn.getOutputStream().write(postData);
            }
            // The \A delimiter matches only the start of input, so next() returns the entire
            // response stream as one token.
            res = new Scanner(conn.getInputStream()).useDelimiter("\\A").next();
            if (Log.isLoggable("Analysis", Log.DEBUG)) {
                Log.i("Analysis", "http res: " + res);
            }
        } catch (Exception ex) {
            if (Log.isLoggable("Analysis", Log.DEBUG)) {
                Log.w("Analysis", "", ex);
            }
            throw ex;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return res;
    }

    /**
     * Writes one analysis record to its own file, so uploadAnalysisFiles can post and delete
     * records one at a time. createTempFile names the file with the current millis plus a
     * generated suffix, so two writes in the same millisecond still get distinct files. The file
     * holds the record's toString plus CRLF, and IOExceptions are printed, not thrown.
     */
    public static void writeAnalysisLog(Context ctx, AnalysisRecord data) {
        try {
            File analysisDir = new File(ctx.getFilesDir(), "open-analysis");
            // The folder is created before the appId check, so it can exist even when nothing is
            // written.
            analysisDir.mkdirs();
            // 无效的数据不传
            if (data.appId == 0) {
                if (Log.isLoggable("Analysis", Log.DEBUG)) {
                    Log.i("Analysis", "appid is 0, ignore " + data);
                }
                return;
            }
            File analysisFile = File.createTempFile(System.currentTimeMillis() + "-", ".txt", analysisDir);

            FileWriter fileWriter = new FileWriter(analysisFile);
            try {
                String content = data.toString();
                if (Log.isLoggable("Analysis", Log.DEBUG)) {
                    Log.i("Analysis", "write to " + analysisFile + ", \t content: " + content);
                }
                fileWriter.write(data.toString());
                fileWriter.write("\r\n");
            } finally {
                // Closes the writer even if writing throws; a partly written file stays in the
                // folder.
                fileWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads with the platform default charset and returns each line trimmed; blank lines stay in
     * the list as empty strings. Both readers are closed in finally, so the file is released even
     * when a read throws.
     */
    public static List<String> readLines(File file) throws IOException {
        FileReader in = new FileReader(file);
        BufferedReader reader = new BufferedReader(in);
        String line;
        List<String> lines = new ArrayList<String>();
        try {
            while ((line = reader.readLine()) != null) {
                lines.add(line.trim());
            }
        } finally {
            in.close();
            reader.close();
        }
        return lines;
    }

    /**
     * True for the four resource color encodings, TYPE_FIRST_COLOR_INT through TYPE_LAST_COLOR_INT
     * inclusive.
     */
    public static boolean isColorType(int type) {
        return type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    /**
     * Creates missing ancestors first by recursing on the parent, then this directory. An existing
     * path is returned as is, even if it is a plain file, and mkdir results are not checked.
     */
    public static File ensureDirectory(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            return dir;
        }
        File parent = dir.getParentFile();
        if (!parent.exists()) {
            ensureDirectory(parent.getAbsolutePath());
        }
        dir.mkdir();
        return dir;
    }

    /**
     * 创建目录，同名文件会被删除
     */
    public static boolean createDirectory(String path) {
        // Null or empty paths return false; otherwise the result is that of mkdirs, which is false
        // when creation fails.
        if (!TextUtils.isEmpty(path)) {
            File dir = new File(path);
            if (dir.exists()) {
                if (dir.isDirectory()) {
                    return true;
                }
                dir.delete();
            }
            return dir.mkdirs();
        }
        return false;
    }

    /**
     * True when the trimmed key has at least 40 chars; null gives false.
     */
    public static boolean isValidKeyLength(String key) {
        return key != null && key.trim().length() >= 40;
    }

    /**
     * AES in CBC mode with PKCS5 padding, using the default-charset bytes of seedKey as key and of
     * iv as IV. seedKey must encode to 16, 24 or 32 bytes and iv to exactly 16, or init throws.
     * Output is the input rounded up to the next multiple of 16 with at least one padding byte: 20
     * bytes in give 32 out, and 16 in also give 32.
     */
    @SuppressLint("TrulyRandom")
    public static byte[] encryptAes(String iv, String seedKey, byte[] src)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec key = new SecretKeySpec(seedKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv.getBytes()));
        return cipher.doFinal(src);
    }

    /**
     * Reverses encryptAes with the same iv and seedKey; a wrong key or altered data usually fails
     * the padding check with BadPaddingException.
     */
    public static byte[] decryptAes(String iv, String seedKey, byte[] encrypted)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec key = new SecretKeySpec(seedKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv.getBytes()));
        return cipher.doFinal(encrypted);
    }

    /**
     * Zips srcPath, a single file or a whole tree, into a new archive at dstPath. Blank paths
     * return false without creating anything. IOExceptions leave through rethrowUnchecked, so
     * callers receive them unchecked although the method declares none.
     */
    public static boolean zipDirectory(String srcPath, String dstPath) {
        try {
            File src = isBlankString(srcPath) ? null : new File(srcPath);
            File dst = isBlankString(dstPath) ? null : new File(dstPath);
            boolean result = false;
            if (src != null && dst != null) {
                ZipOutputStream zos = null;
                try {
                    zos = new ZipOutputStream(new FileOutputStream(dst));
                    result = addFileToZip(src, "", zos, null);
                } catch (Throwable error) {
                    // On any failure the stream is closed before the error is rethrown, so the
                    // output file is not left open.
                    if (zos != null) {
                        zos.close();
                    }
                    throw error;
                }
                zos.close();
            }
            return result;
        } catch (IOException e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Each entry name is base, then a separator, then the file name, with no separator at the top
     * level, so zipping a folder dir that holds a/x.txt yields dir/a/x.txt. A folder with no
     * listed children (empty, or listFiles returned null) gets a single entry ending in '/'. Files
     * are copied in 8 KB chunks. The method returns true whenever it does not throw, so a failing
     * file aborts the archive only through an exception.
     */
    public static boolean addFileToZip(File file, String base, ZipOutputStream zos, String comment) throws IOException {
        BufferedInputStream bis = null;
        String entryName = base + (isBlankString(base) ? "" : File.separator) + file.getName();
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (!addFileToZip(f, entryName, zos, comment)) {
                        return false;
                    }
                }
            } else {
                ZipEntry entry = new ZipEntry(entryName + "/");
                entry.setComment(comment);
                zos.putNextEntry(entry);
                zos.closeEntry();
            }
        } else {
            try {
                bis = new BufferedInputStream(new FileInputStream(file));
                ZipEntry entry = new ZipEntry(entryName);
                entry.setComment(comment);
                zos.putNextEntry(entry);
                byte[] buffer = new byte[8192];
                int ch;
                while ((ch = bis.read(buffer, 0, 8192)) != -1) {
                    zos.write(buffer, 0, ch);
                }
                zos.closeEntry();
            } finally {
                if (bis != null) {
                    bis.close();
                }
            }
        }
        return true;
    }

    /**
     * throw null raises a NullPointerException with no message; a non-null argument is returned
     * unchanged.
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw null;
        }
        return obj;
    }

    /**
     * Same as requireNonNull, but the NullPointerException carries msg.
     */
    public static <T> T requireNonNullWithMessage(T obj, String msg) {
        if (obj == null) {
            throw new NullPointerException(msg);
        }
        return obj;
    }

    /**
     * Throws an IllegalArgumentException with no message when expression is false.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Two nulls or the same reference are equal, and a null lhs with a non-null rhs is not; in all
     * other cases lhs.equals decides.
     */
    public static boolean equalsSafe(Object lhs, Object rhs) {
        return lhs == rhs || lhs != null && lhs.equals(rhs);
    }

    /**
     * Multiplies the hash code by one constant, rotates it left 15 bits and multiplies by a second
     * constant, keeping the low 32 bits. A null object hashes to 0 and stays 0.
     */
    public static int hashOf(Object obj) {
        // murmur3 风格的哈希扩散
        return (int) (Integer.rotateLeft((int) ((obj == null ? 0 : obj.hashCode()) * -862048943L), 15) * 461845907L);
    }

    /**
     * Throws when removeCalled is false, with a message about the order of next() and remove().
     */
    public static void checkRemoveCalled(boolean removeCalled) {
        if (!removeCalled) {
            throw new IllegalStateException("no calls to next() since the last call to remove()");
        }
    }

    /**
     * Appends every value of every key as key=value; values are URL-encoded as UTF-8, keys are
     * left as given. A '?' is added when neither '?' nor '&' occurs after the first char,
     * otherwise '&'. deleteCharAt then drops the trailing '&', or the lone separator when there
     * are no values: /p with {a:[1,2]} gives /p?a=1&a=2, and /p with an empty map gives /p.
     */
    public static String appendQueryParams(String originUrl, Map<String, List<String>> queryParas) {
        try {
            StringBuilder sbQuery = new StringBuilder();
            sbQuery.append(originUrl);
            if ((originUrl.indexOf('&') <= 0) && (originUrl.indexOf('?') <= 0)) {
                sbQuery.append("?");
            } else {
                sbQuery.append("&");
            }
            for (Map.Entry<String, List<String>> mapItem : queryParas.entrySet()) {
                for (String value : mapItem.getValue()) {
                    String encodedValue = URLEncoder.encode(value, "UTF-8");
                    sbQuery.append(mapItem.getKey());
                    sbQuery.append("=");
                    sbQuery.append(encodedValue);
                    sbQuery.append("&");
                }
            }
            sbQuery.deleteCharAt(sbQuery.length() - 1);
            return sbQuery.toString();
        } catch (UnsupportedEncodingException e) {
            OkLogger.printStackTrace(e);
        }
        // An encoding failure returns the original address unchanged.
        return originUrl;
    }

    /**
     * 把请求参数中的header设置到请求上
     */
    public static okhttp3.Request.Builder applyHeaders(okhttp3.Request.Builder requestBuilder, HttpHeaders params) {
        // With headers present, a new okhttp3.Headers holding the flattened name, value list (values
        // trimmed) becomes requestBuilder's headers, replacing what was there. An error partway
        // through keeps the pairs added before it.
        if (params.headersMap.isEmpty()) {
            // An empty header map leaves the builder, and any headers already on it, untouched.
            return requestBuilder;
        }
        okhttp3.Headers.Builder headersBuilder = new okhttp3.Headers.Builder();
        try {
            for (Map.Entry<String, String> entry : params.headersMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                headersBuilder.add(key, value.trim());
            }
        } catch (Exception e) {
            OkLogger.printStackTrace(e);
        }
        if (requestBuilder == null) {
            throw null;
        }
        requestBuilder.headers(headersBuilder.build());
        return requestBuilder;
    }

    /**
     * 根据文件名推断MediaType
     */
    public static okhttp3.MediaType guessMediaType(String fileName) {
        // '#' chars are removed before the file-name lookup; a name the map does not know falls
        // back to the generic stream type.
        String contentType = URLConnection.getFileNameMap().getContentTypeFor(fileName.replace("#", ""));
        if (contentType == null) {
            return HttpParams.MEDIA_TYPE_STREAM;
        }
        return okhttp3.MediaType.parse(contentType);
    }

    public static boolean deleteRecursively(File file) {
        // A null or missing file counts as already deleted. Children are removed before their
        // directory, because a directory must be empty to be deleted. Individual delete failures
        // are ignored, and the result is true on every path.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] list = file.listFiles();
            if (list != null) {
                for (File subFile : list) {
                    deleteRecursively(subFile);
                }
            }
            file.delete();
        }
        return true;
    }

    /**
     * Null is ignored, and any exception from close is logged through OkLogger instead of
     * propagating, which fits finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable == null) {
                return;
            }
            closeable.close();
        } catch (Exception e) {
            OkLogger.printStackTrace(e);
        }
    }

    /**
     * 异常堆栈转字符串，网络不可用引起的异常返回空字符串
     */
    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        // Walks the whole cause chain, so an UnknownHostException wrapped at any depth also yields
        // an empty string.
        for (Throwable cause = throwable; cause != null; cause = cause.getCause()) {
            if (cause instanceof UnknownHostException) {
                return "";
            }
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return stringWriter.toString();
    }

    /**
     * Scales target on both axes through 1, small, large and back to 1 over 544 ms. small is
     * reached at fraction 0.275 (about 150 ms) and large at 0.69 (about 375 ms).
     */
    public static ObjectAnimator createBounceAnimator(View target, float small, float large) {
        Keyframe k1 = Keyframe.ofFloat(0, 1);
        Keyframe k2 = Keyframe.ofFloat(0.275f, small);
        Keyframe k3 = Keyframe.ofFloat(0.69f, large);
        Keyframe k4 = Keyframe.ofFloat(1, 1);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe("scaleX", k1, k2, k3, k4);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe("scaleY", k1, k2, k3, k4);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(target, pvhScaleX, pvhScaleY);
        anim.setDuration(544);
        return anim;
    }

    /**
     * Only staggered-grid items are touched: the item spans every column when its adapter view
     * type equals i, and is set back to one column otherwise.
     */
    public static void updateFullSpan(RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter adapter, int i) {
        ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(
                    adapter.getItemViewType(viewHolder.getLayoutPosition()) == i);
        }
    }

    /**
     * Draws the divider under the child, reaching one intrinsic divider width past the margins on
     * both sides so it meets the vertical dividers at the corners. Example: child left 100, left
     * margin 8 and divider width 2 give a left edge of 90.
     */
    public static void drawBottomDividerWithCorners(Canvas canvas, Drawable divider, View child,
                                                    ViewGroup.MarginLayoutParams params) {
        int left = child.getLeft() - params.leftMargin - divider.getIntrinsicWidth();
        int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
        int top = child.getBottom() + params.bottomMargin;
        divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
        divider.draw(canvas);
    }

    /**
     * Spans the child's width plus its horizontal margins, starting at the bottom margin edge and
     * one intrinsic divider height tall.
     */
    public static void drawBottomDivider(Canvas canvas, Drawable divider, View child,
                                         ViewGroup.MarginLayoutParams params) {
        int left = child.getLeft() - params.leftMargin;
        int right = child.getRight() + params.rightMargin;
        int top = child.getBottom() + params.bottomMargin;
        divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
        divider.draw(canvas);
    }

    /**
     * Draws a vertical strip one intrinsic width wide just left of the child's left margin. It is
     * extended by the divider's intrinsic height above and below to cover the corners.
     */
    public static void drawLeftDivider(Canvas canvas, Drawable divider, View child,
                                       ViewGroup.MarginLayoutParams params) {
        int top = child.getTop() - params.topMargin - divider.getIntrinsicHeight();
        int bottom = child.getBottom() + params.bottomMargin + divider.getIntrinsicHeight();
        int left = child.getLeft() - params.leftMargin - divider.getIntrinsicWidth();
        divider.setBounds(left, top, left + divider.getIntrinsicWidth(), bottom);
        divider.draw(canvas);
    }

    /**
     * Mirrors drawLeftDivider on the right side: the strip starts at the child's right edge plus
     * its right margin.
     */
    public static void drawRightDivider(Canvas canvas, Drawable divider, View child,
                                        ViewGroup.MarginLayoutParams params) {
        int top = child.getTop() - params.topMargin - divider.getIntrinsicHeight();
        int bottom = child.getBottom() + params.bottomMargin + divider.getIntrinsicHeight();
        int left = child.getRight() + params.rightMargin;
        divider.setBounds(left, top, left + divider.getIntrinsicWidth(), bottom);
        divider.draw(canvas);
    }

    /**
     * Returns zero or positive values unchanged. For -3 with name size it throws with the message:
     * size cannot be negative but was: -3.
     */
    public static int checkNonNegative(int value, String name) {
        if (value >= 0) {
            return value;
        }
        throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
    }

    /**
     * Java-serializes obj into a byte array. An IOException, for example from a non-serializable
     * object, is logged and null is returned.
     */
    public static byte[] serialize(Object obj) {
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;

        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            // Flushing before toByteArray puts the stream's buffered block data into bos.
            oos.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            OkLogger.printStackTrace(e);
        } finally {
            closeQuietly(oos);
            closeQuietly(bos);
        }
        return null;
    }

    /**
     * Inverse of serialize: null data, a malformed stream or an unknown class all give null
     * instead of throwing. Both streams are closed quietly in finally.
     */
    public static Object deserialize(byte[] data) {
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;

        try {
            if (data == null) {
                return null;
            }

            bis = new ByteArrayInputStream(data);
            ois = new ObjectInputStream(bis);
            return ois.readObject();
        } catch (Exception e) {
            OkLogger.printStackTrace(e);
            return null;
        } finally {
            closeQuietly(ois);
            closeQuietly(bis);
        }
    }

    /**
     * Process-wide activity list, created lazily by getActivities; hasNoActivities treats null the
     * same as empty.
     */
    public static List<Activity> sActivities;
    public static ActivityTracker sActivityHelper;

    /**
     * Creates the list on first use, so every later caller shares and mutates the same instance.
     */
    public static List<Activity> getActivities() {
        if (sActivities == null) {
            sActivities = new ArrayList<>();
        }
        return sActivities;
    }

    /**
     * An activity counts as alive only if it is non-null, not finishing and not destroyed.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Must be assigned before getApplication or dpToPxRounded is called.
     */
    public static Application app;

    /**
     * Throws until app has been set.
     */
    public static Application getApplication() {
        if (app == null) {
            throw new NullPointerException("尚未初始化SmartShow:SmartShow.init(applicationContext)");
        }
        return app;
    }

    /**
     * Converts dp to pixels using the application's display density and rounds to the nearest
     * pixel: 3.3 dp at density 1.5 is 4.95 px, which gives 5.
     */
    public static int dpToPxRounded(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getApplication().getResources().getDisplayMetrics()));
    }

    public static boolean sInitialized;

    public static ToastConfig sLoadingHelper;

    public static Method cachedMethod;

    /**
     * Same conversion through the given context, but the cast truncates: 3.3 dp at density 1.5
     * gives 4, where dpToPxRounded gives 5.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Builds one value holder from the attributes at valueFromId and valueToId. Type 2 morphs path
     * data, type 0 gives floats, type 3 gives ints animated with ArgbEvaluator, and any other type
     * gives plain ints. Dimension values are resolved to pixels in both numeric branches. In the
     * int and path branches, missing both values returns null.
     */
    public static PropertyValuesHolder createPropertyValuesHolder(TypedArray arr, int valueType,
                                                                  int valueFromId, int valueToId, String propertyName) {
        TypedValue tvFrom = arr.peekValue(valueFromId);
        boolean hasFrom = (tvFrom != null);
        int fromType = hasFrom ? tvFrom.type : 0;
        TypedValue tvTo = arr.peekValue(valueToId);
        boolean hasTo = (tvTo != null);
        int toType = hasTo ? tvTo.type : 0;

        int valueType2 = valueType;
        // Type 4 means infer: a color on either end makes it 3, while two plain numbers make it 0.
        if (valueType2 == 4) {
            if ((hasFrom && isColorType(fromType)) || (hasTo && isColorType(toType))) {
                valueType2 = 3;
            } else {
                valueType2 = 0;
            }
        }

        PropertyValuesHolder returnValue = null;
        if (valueType2 == 2) {
            // This is pathData animation
            String fromString = arr.getString(valueFromId);
            String toString = arr.getString(valueToId);
            PathParser.PathDataNode[] nodesFrom = PathParser.createNodesFromPathData(fromString);
            PathParser.PathDataNode[] nodesTo = PathParser.createNodesFromPathData(toString);
            // When both paths are present they must pass PathParser.canMorph, or an
            // InflateException is thrown; a single path gives a one-value holder.
            if (nodesFrom != null || nodesTo != null) {
                if (nodesFrom != null) {
                    TypeEvaluator<PathParser.PathDataNode[]> nodeEvaluator = AnimatorInflaterAccess.pathDataEvaluator();
                    if (nodesTo != null) {
                        if (PathParser.canMorph(nodesFrom, nodesTo)) {
                            returnValue = PropertyValuesHolder.ofObject(
                                    propertyName, nodeEvaluator, nodesFrom, nodesTo);
                        } else {
                            throw new InflateException(" Can\'t morph from "
                                    + fromString + " to " + toString);
                        }
                    } else {
                        returnValue = PropertyValuesHolder.ofObject(
                                propertyName, nodeEvaluator, (Object) nodesFrom);
                    }
                } else if (nodesTo != null) {
                    TypeEvaluator<PathParser.PathDataNode[]> nodeEvaluator = AnimatorInflaterAccess.pathDataEvaluator();
                    returnValue = PropertyValuesHolder.ofObject(
                            propertyName, nodeEvaluator, (Object) nodesTo);
                }
            }
        } else {
            TypeEvaluator evaluator = null;
            if (valueType2 == 3) {
                evaluator = ArgbEvaluator.getInstance();
            }
            if (valueType2 == 0) {
                float valueTo;
                if (hasFrom) {
                    float valueFrom;
                    if (fromType == TypedValue.TYPE_DIMENSION) {
                        valueFrom = arr.getDimension(valueFromId, 0.0f);
                    } else {
                        valueFrom = arr.getFloat(valueFromId, 0f);
                    }
                    if (hasTo) {
                        if (toType == TypedValue.TYPE_DIMENSION) {
                            valueTo = arr.getDimension(valueToId, 0.0f);
                        } else {
                            valueTo = arr.getFloat(valueToId, 0f);
                        }
                        returnValue = PropertyValuesHolder.ofFloat(propertyName, valueFrom, valueTo);
                    } else {
                        returnValue = PropertyValuesHolder.ofFloat(propertyName, valueFrom);
                    }
                } else {
                    if (toType == TypedValue.TYPE_DIMENSION) {
                        valueTo = arr.getDimension(valueToId, 0.0f);
                    } else {
                        valueTo = arr.getFloat(valueToId, 0f);
                    }
                    returnValue = PropertyValuesHolder.ofFloat(propertyName, valueTo);
                }
            } else {
                int valueFrom;
                int valueTo;
                if (hasFrom) {
                    if (fromType == TypedValue.TYPE_DIMENSION) {
                        valueFrom = (int) arr.getDimension(valueFromId, 0);
                    } else {
                        if (isColorType(fromType)) {
                            valueFrom = arr.getColor(valueFromId, 0);
                        } else {
                            valueFrom = arr.getInt(valueFromId, 0);
                        }
                    }

                    if (hasTo) {
                        if (toType == TypedValue.TYPE_DIMENSION) {
                            valueTo = (int) arr.getDimension(valueToId, 0);
                        } else {
                            if (isColorType(toType)) {
                                valueTo = arr.getColor(valueToId, 0);
                            } else {
                                valueTo = arr.getInt(valueToId, 0);
                            }
                        }
                        returnValue = PropertyValuesHolder.ofInt(propertyName, valueFrom, valueTo);
                    } else {
                        returnValue = PropertyValuesHolder.ofInt(propertyName, valueFrom);
                    }
                } else if (hasTo){
                    if (toType == TypedValue.TYPE_DIMENSION) {
                        valueTo = (int) arr.getDimension(valueToId, 0);
                    } else {
                        if (isColorType(toType)) {
                            valueTo = arr.getColor(valueToId, 0);
                        } else {
                            valueTo = arr.getInt(valueToId, 0);
                        }
                    }
                    returnValue = PropertyValuesHolder.ofInt(propertyName, valueTo);
                }
            }
            // Only type 3 sets an evaluator, so type 1 ints keep the default integer
            // interpolation.
            if (returnValue != null && evaluator != null) {
                returnValue.setEvaluator(evaluator);
            }
        }
        return returnValue;
    }

    /**
     * Copies only the value type and gives the new keyframe desFraction; the source's value is not
     * copied, so the clone holds no value of its own.
     */
    public static Keyframe cloneKeyframe(Keyframe keyframe, float desFraction) {
        Keyframe ret;
        if (keyframe.getType() == float.class) {
            ret = Keyframe.ofFloat(desFraction);
        } else if (keyframe.getType() == int.class) {
            ret = Keyframe.ofInt(desFraction);
        } else {
            ret = Keyframe.ofObject(desFraction);
        }
        return ret;
    }

    /**
     * Reads sibling elements until the END_TAG at the starting depth or the end of the document.
     * objectAnimator and animator tags become animators through parseValueAnimator, and set tags
     * recurse with the new AnimatorSet as parent and its ordering passed as version.
     * propertyValuesHolder tags attach holders to the last animator created at this level. The
     * children built here are added to parent together (version 0) or in sequence (any other
     * version). Returns the last animator parsed at this level; an unknown tag throws a
     * RuntimeException.
     */
    public static Animator parseAnimator(Context context, Resources res,
                                         Resources.Theme theme, XmlPullParser parser, AttributeSet attrs,
                                         AnimatorSet parent, int version, float pixelSize) throws XmlPullParserException, IOException {
        Animator anim = null;
        ArrayList<Animator> childAnims = null;

        int depth = parser.getDepth();

        while (true) {
            int type = parser.next();
            // Keeps going while still inside this element: an END_TAG deeper than the starting
            // depth closes a child, not this level.
            if ((type != XmlPullParser.END_TAG || parser.getDepth() > depth)
                    && type != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();
                boolean gotValues = false;

                // objectAnimator fills a fresh ObjectAnimator in place, whereas animator lets
                // parseValueAnimator create a plain ValueAnimator.
                if (name.equals("objectAnimator")) {
                    anim = new ObjectAnimator();
                    parseValueAnimator(
                            context, res, theme, attrs, (ObjectAnimator) anim,
                            pixelSize, parser);
                } else if (name.equals("animator")) {
                    anim = parseValueAnimator(
                            context, res, theme, attrs, null, pixelSize, parser);
                } else if (name.equals("set")) {
                    anim = new AnimatorSet();
                    TypedArray a = TypedArrayUtils.obtainAttributes(res, theme, attrs, AnimatorInflaterAccess.ANIMATOR_SET);
                    // ordering defaults to 0, so a set without it plays its children together.
                    int ordering = TypedArrayUtils.getNamedInt(
                            a, parser, "ordering", 0,
                            0);
                    // The recursive call adds the children into anim, and its return value is
                    // ignored because the set itself is the child recorded here.
                    parseAnimator(context, res, theme, parser,
                            attrs, (AnimatorSet) anim, ordering, pixelSize);
                    a.recycle();
                } else if (name.equals("propertyValuesHolder")) {
                    // anim is still the animator parsed last at this level, so these holders
                    // configure it. gotValues keeps this tag from being added to parent as a
                    // child.
                    AttributeSet holderAttrs = Xml.asAttributeSet(parser);
                    ArrayList<PropertyValuesHolder> values = null;
                    int eventType;
                    while (((eventType = parser.getEventType()) != XmlPullParser.END_TAG)
                            && (eventType != XmlPullParser.END_DOCUMENT)) {
                        if (eventType != XmlPullParser.START_TAG) {
                            parser.next();
                            continue;
                        }
                        if (parser.getName().equals("propertyValuesHolder")) {
                            TypedArray holderArray = TypedArrayUtils.obtainAttributes(res, theme, holderAttrs, AnimatorInflaterAccess.PROPERTY_VALUES_HOLDER);
                            String propertyName = TypedArrayUtils.getNamedString(holderArray, parser, "propertyName", 3);
                            // valueType defaults to 4 (infer), and the keyframes below resolve it.
                            int valueType = TypedArrayUtils.getNamedInt(holderArray, parser, "valueType", 2, 4);
                            ArrayList<Keyframe> keyframes = null;
                            int keyframeType = valueType;
                            int keyframeEvent;
                            while (((keyframeEvent = parser.next()) != XmlPullParser.END_TAG)
                                    && (keyframeEvent != XmlPullParser.END_DOCUMENT)) {
                                if (parser.getName().equals("keyframe")) {
                                    // With type 4 the first keyframe decides for all: a color
                                    // value makes the type 3, anything else 0, and later keyframes
                                    // reuse that.
                                    if (keyframeType == 4) {
                                        TypedArray aa = TypedArrayUtils.obtainAttributes(res, theme, Xml.asAttributeSet(parser), AnimatorInflaterAccess.KEYFRAME);
                                        TypedValue tv = TypedArrayUtils.hasAttribute(parser, "value") ? aa.peekValue(0) : null;
                                        keyframeType = (tv != null && isColorType(tv.type)) ? 3 : 0;
                                        aa.recycle();
                                    }
                                    TypedArray a1 = TypedArrayUtils.obtainAttributes(res, theme, Xml.asAttributeSet(parser), AnimatorInflaterAccess.KEYFRAME);
                                    // A missing fraction is read as -1, meaning unset, and is
                                    // filled in once all keyframes are read.
                                    float fraction = TypedArrayUtils.getNamedFloat(a1, parser, "fraction", 3, -1f);
                                    TypedValue tvValue = TypedArrayUtils.hasAttribute(parser, "value") ? a1.peekValue(0) : null;
                                    boolean hasValue = (tvValue != null);
                                    int frameType;
                                    if (keyframeType == 4) {
                                        frameType = (hasValue && isColorType(tvValue.type)) ? 3 : 0;
                                    } else {
                                        frameType = keyframeType;
                                    }
                                    Keyframe keyframe;
                                    // Types 1 and 3 read the value as an int and type 0 as a
                                    // float. A keyframe without a value holds only its type and
                                    // fraction.
                                    if (hasValue) {
                                        if (frameType == 0) {
                                            keyframe = Keyframe.ofFloat(fraction,
                                                    TypedArrayUtils.getNamedFloat(a1, parser, "value", 0, 0f));
                                        } else if (frameType == 1 || frameType == 3) {
                                            keyframe = Keyframe.ofInt(fraction,
                                                    TypedArrayUtils.getNamedInt(a1, parser, "value", 0, 0));
                                        } else {
                                            keyframe = null;
                                        }
                                    } else {
                                        keyframe = frameType == 0 ? Keyframe.ofFloat(fraction) :
                                                Keyframe.ofInt(fraction);
                                    }

                                    int resID = TypedArrayUtils.getNamedResourceId(a1, parser, "interpolator",
                                            1, 0);
                                    // An interpolator is loaded only for a positive resource id; 0
                                    // means none.
                                    if (resID > 0) {
                                        keyframe.setInterpolator(AnimationUtils.loadInterpolator(context,
                                                resID));
                                    }
                                    a1.recycle();
                                    if (keyframe != null) {
                                        if (keyframes == null) {
                                            keyframes = new ArrayList<Keyframe>();
                                        }
                                        keyframes.add(keyframe);
                                    }
                                    parser.next();
                                }
                            }
                            PropertyValuesHolder returnValue = null;
                            int count;
                            // count tracks the list size as clones are appended or inserted, and
                            // it sizes the array below.
                            if (keyframes != null && (count = keyframes.size()) > 0) {
                                Keyframe firstKeyframe = keyframes.get(0);
                                Keyframe lastKeyframe = keyframes.get(count - 1);
                                float endFraction = lastKeyframe.getFraction();
                                // Makes the list end at fraction 1. An unset last fraction becomes
                                // 1, while a set fraction below 1 gets a valueless copy at 1
                                // appended, so [0, 0.5] becomes [0, 0.5, 1].
                                if (endFraction < 1) {
                                    if (endFraction < 0) {
                                        lastKeyframe.setFraction(1);
                                    } else {
                                        keyframes.add(keyframes.size(), cloneKeyframe(lastKeyframe, 1));
                                        count++;
                                    }
                                }
                                float startFraction = firstKeyframe.getFraction();
                                // In the same way the list must start at 0: an unset start becomes
                                // 0, and a set start above 0 gets a copy at 0 inserted at the
                                // front.
                                if (startFraction != 0) {
                                    if (startFraction < 0) {
                                        firstKeyframe.setFraction(0);
                                    } else {
                                        keyframes.add(0, cloneKeyframe(firstKeyframe, 0));
                                        count++;
                                    }
                                }
                                Keyframe[] keyframeArray = new Keyframe[count];
                                keyframes.toArray(keyframeArray);
                                for (int i = 0; i < count; ++i) {
                                    Keyframe keyframe = keyframeArray[i];
                                    // Remaining unset fractions are spread evenly between their
                                    // nearest set neighbours. [0, -1, -1, 1] has a gap of 1 over 3
                                    // steps, so the middle two become 0.333 and 0.667.
                                    if (keyframe.getFraction() < 0) {
                                        if (i == 0) {
                                            keyframe.setFraction(0);
                                        } else if (i == count - 1) {
                                            keyframe.setFraction(1);
                                        } else {
                                            // figure out the start/end parameters of the current gap
                                            // in fractions and distribute the gap among those keyframes
                                            int startIndex = i;
                                            int endIndex = i;
                                            for (int j = startIndex + 1; j < count - 1; ++j) {
                                                if (keyframeArray[j].getFraction() >= 0) {
                                                    break;
                                                }
                                                endIndex = j;
                                            }
                                            // i - 1 and endIndex + 1 are valid here, because the
                                            // first and last entries already hold set fractions
                                            // from the steps above.
                                            float gap = keyframeArray[endIndex + 1].getFraction() - keyframeArray[i - 1].getFraction();
                                            float increment = gap / (endIndex - startIndex + 2);
                                            for (int j = startIndex; j <= endIndex; ++j) {
                                                keyframeArray[j].setFraction(keyframeArray[j - 1].getFraction() + increment);
                                            }
                                        }
                                    }
                                }
                                // keyframeType 3 means colors, so ArgbEvaluator replaces the
                                // default int interpolation.
                                returnValue = PropertyValuesHolder.ofKeyframe(propertyName, keyframeArray);
                                if (keyframeType == 3) {
                                    returnValue.setEvaluator(ArgbEvaluator.getInstance());
                                }
                            }
                            // Without keyframes the holder is built from the tag's own from/to
                            // attributes, at indices 0 and 1 of holderArray.
                            if (returnValue == null) {
                                returnValue = createPropertyValuesHolder(
                                        holderArray, valueType, 0, 1, propertyName);
                            }
                            if (returnValue != null) {
                                if (values == null) {
                                    values = new ArrayList<PropertyValuesHolder>();
                                }
                                values.add(returnValue);
                            }
                            holderArray.recycle();
                        }
                        parser.next();
                    }
                    PropertyValuesHolder[] valuesArray = null;
                    if (values != null) {
                        int count = values.size();
                        valuesArray = new PropertyValuesHolder[count];
                        for (int i = 0; i < count; ++i) {
                            valuesArray[i] = values.get(i);
                        }
                    }
                    // The holders replace any values anim got from its own valueFrom and valueTo.
                    // Nothing is set when anim is not a ValueAnimator, for example when no
                    // animator precedes this tag at this level.
                    if (valuesArray != null && anim instanceof ValueAnimator) {
                        ((ValueAnimator) anim).setValues(valuesArray);
                    }
                    gotValues = true;
                } else {
                    throw new RuntimeException("Unknown animator name: "
                            + parser.getName());
                }

                // A set's child animators are collected for parent; holder tags are not animators
                // and are skipped.
                if (parent != null && !gotValues) {
                    if (childAnims == null) {
                        childAnims = new ArrayList<Animator>();
                    }
                    childAnims.add(anim);
                }
            } else {
                break;
            }
        }
        if (parent != null && childAnims != null) {
            Animator[] animsArray = new Animator[childAnims.size()];
            int index = 0;
            for (Animator a : childAnims) {
                animsArray[index++] = a;
            }
            if (version == 0) {
                parent.playTogether(animsArray);
            } else {
                parent.playSequentially(animsArray);
            }
        }
        return anim;
    }

    /**
     * Fills anim, or a new ValueAnimator when anim is null, from the tag's attributes. Unless
     * given, duration is 300 ms, start offset 0, repeat count 0 and repeat mode RESTART. From/to
     * values are applied only when both valueFrom and valueTo are present. When property-animator
     * attributes are available, the animator is cast to ObjectAnimator and gets either a property
     * name or x/y values sampled along pathData. Both typed arrays are recycled before returning.
     */
    public static ValueAnimator parseValueAnimator(Context context, Resources res, Resources.Theme theme,
                                                   AttributeSet attrs, ValueAnimator anim, float pixelSize, XmlPullParser parser) {
        TypedArray arrayAnimator = TypedArrayUtils.obtainAttributes(res, theme, attrs, AnimatorInflaterAccess.ANIMATOR);
        TypedArray arrayObjectAnimator = TypedArrayUtils.obtainAttributes(res, theme, attrs, AnimatorInflaterAccess.PROPERTY_ANIMATOR);

        ValueAnimator returnAnimator;
        if (anim == null) {
            returnAnimator = new ValueAnimator();
        } else {
            returnAnimator = anim;
        }
        int duration = TypedArrayUtils.getNamedInt(arrayAnimator, parser, "duration", 1, 300);
        int startDelay = TypedArrayUtils.getNamedInt(arrayAnimator, parser, "startOffset", 2, 0);
        int valueType = TypedArrayUtils.getNamedInt(arrayAnimator, parser, "valueType", 7, 4);

        if (TypedArrayUtils.hasAttribute(parser, "valueFrom") && TypedArrayUtils.hasAttribute(parser, "valueTo")) {
            // The type is inferred here, so createPropertyValuesHolder receives 0 or 3 and never
            // 4.
            if (valueType == 4) {
                TypedValue tvFrom = arrayAnimator.peekValue(5);
                boolean hasFrom = (tvFrom != null);
                int fromType = hasFrom ? tvFrom.type : 0;
                TypedValue tvTo = arrayAnimator.peekValue(6);
                boolean hasTo = (tvTo != null);
                int toType = hasTo ? tvTo.type : 0;
                if ((hasFrom && isColorType(fromType)) || (hasTo && isColorType(toType))) {
                    valueType = 3;
                } else {
                    valueType = 0;
                }
            }
            PropertyValuesHolder pvh = createPropertyValuesHolder(arrayAnimator, valueType, 5,
                    6, "");
            if (pvh != null) {
                returnAnimator.setValues(pvh);
            }
        }

        returnAnimator.setDuration(duration);
        returnAnimator.setStartDelay(startDelay);
        returnAnimator.setRepeatCount(
                TypedArrayUtils.getNamedInt(arrayAnimator, parser, "repeatCount", 3, 0));
        returnAnimator.setRepeatMode(
                TypedArrayUtils.getNamedInt(arrayAnimator, parser, "repeatMode", 4,
                        ValueAnimator.RESTART));

        if (arrayObjectAnimator != null) {
            ObjectAnimator anim2 = (ObjectAnimator) returnAnimator;
            String pathData = TypedArrayUtils.getNamedString(arrayObjectAnimator, parser,
                    "pathData", 1);
            if (pathData != null) {
                String propertyXName =
                        TypedArrayUtils.getNamedString(arrayObjectAnimator, parser, "propertyXName",
                                2);
                String propertyYName =
                        TypedArrayUtils.getNamedString(arrayObjectAnimator, parser, "propertyYName",
                                3);
                // pathData needs propertyXName or propertyYName; when only one is given, only that
                // coordinate is animated.
                if (propertyXName == null && propertyYName == null) {
                    throw new InflateException(
                            arrayObjectAnimator.getPositionDescription() +
                                    " propertyXName or propertyYName is needed for PathData");
                } else {
                    Path path = PathParser.createPathFromPathData(pathData);
                    // Sampling tolerance is half a pixel, capped at 100 points. A 20 px path at
                    // pixelSize 1 gives 20 / 0.5 + 1 = 41 points, one every 0.5 px, while a 300 px
                    // path is capped at 100.
                    float error = 0.5f * pixelSize;
                    PathMeasure pathMeasure = new PathMeasure(path, false);
                    ArrayList<Float> contourLengths = new ArrayList<>();
                    contourLengths.add(0f);
                    float pathLength = 0f;
                    // contourLengths holds the cumulative start offset of each contour. Contours
                    // of 10 and 5 give [0, 10, 15], so a distance along the whole path maps to one
                    // contour.
                    do {
                        pathLength += pathMeasure.getLength();
                        contourLengths.add(pathLength);
                    } while (pathMeasure.nextContour());
                    // A fresh PathMeasure restarts at the first contour, because the measuring
                    // loop above consumed them all.
                    pathMeasure = new PathMeasure(path, false);
                    int numPoints = Math.min(100, (int) (pathLength / error) + 1);
                    float[] mX = new float[numPoints];
                    float[] mY = new float[numPoints];
                    float[] position = new float[2];
                    float step = pathLength / (numPoints - 1);
                    float contourLength = 0f;
                    int contourIndex = 0;
                    for (int i = 0; i < numPoints; ++i) {
                        // Samples at the distance into the current contour, found by subtracting
                        // that contour's start offset.
                        pathMeasure.getPosTan(contourLength - contourLengths.get(contourIndex), position, null);
                        mX[i] = position[0];
                        mY[i] = position[1];
                        contourLength += step;
                        // When the next distance passes the end of the current contour, sampling
                        // moves to the next one. With [0, 10, 15], a distance of 10.5 moves to the
                        // second contour at offset 0.5.
                        if ((contourIndex + 1) < contourLengths.size()
                                && contourLength > contourLengths.get(contourIndex + 1)) {
                            contourIndex++;
                            pathMeasure.nextContour();
                        }
                    }
                    PropertyValuesHolder x = null;
                    PropertyValuesHolder y = null;
                    if (propertyXName != null) {
                        x = PropertyValuesHolder.ofFloat(propertyXName, mX);
                    }
                    if (propertyYName != null) {
                        y = PropertyValuesHolder.ofFloat(propertyYName, mY);
                    }
                    if (x == null) {
                        anim2.setValues(y);
                    } else if (y == null) {
                        anim2.setValues(x);
                    } else {
                        anim2.setValues(x, y);
                    }
                }
            } else {
                String propertyName = TypedArrayUtils.getNamedString(arrayObjectAnimator, parser, "propertyName", 0);
                anim2.setPropertyName(propertyName);
            }
        }

        // A resource id of 0 means no interpolator, so the animator keeps its default.
        int resID = TypedArrayUtils.getNamedResourceId(arrayAnimator, parser, "interpolator",
                0, 0);
        if (resID > 0) {
            returnAnimator.setInterpolator(AnimationUtils.loadInterpolator(context,
                    resID));
        }

        arrayAnimator.recycle();
        if (arrayObjectAnimator != null) {
            arrayObjectAnimator.recycle();
        }
        return returnAnimator;
    }

    /**
     * True only for non-null, non-empty strings; whitespace counts as content here, unlike in
     * isEmptyOrBlank.
     */
    public static boolean isNotEmpty(String s) {
        return (s != null && !s.equals("") && s.length() > 0) ? true : false;
    }

    /**
     * True for null, for empty text, and for text that trims to nothing.
     */
    public static boolean isEmptyOrBlank(CharSequence text) {
        return TextUtils.isEmpty(text) || text.toString().trim().isEmpty();
    }

    /**
     * 提交主线程任务并执行
     *
     * @param runnable 提交的任务
     */
    public static void postToMainThread(Runnable runnable) {
        OkGo.getInstance().runOnMain(runnable);
    }

    // ************************************* 自定义Toast ************************************
    public static void showCustomToast(CharSequence text) {
        // Calls the info toast's show directly on the caller's thread with int arguments 5 and 0.
        // The helpers below differ only in those two ints and in whether they first switch to the
        // main thread through ThreadUtil.
        ToastManager.getInstance().getInfoToast().show(text, 5, 0);
    }

    /**
     * Shows the default toast centred with zero offsets and duration 0, after cancelling the info
     * toast so only one is visible. Null text is shown as empty text.
     */
    public static void showCenteredToast(CharSequence text) {
        DefaultToast toast = ToastManager.getInstance().getDefaultToast();
        if (toast == null) {
            throw null;
        }
        BaseToast infoToast = ToastManager.getInstance().infoToast;
        if (infoToast != null) {
            infoToast.cancel();
        }
        if (text == null) {
            text = "";
        }
        boolean needShow = true;
        // positionChanged is true unless the toast is already centred with both offsets zero.
        boolean positionChanged = !(toast.gravity == Gravity.CENTER && toast.xOffset == 0 && toast.yOffset == 0);
        boolean textChanged = !toast.text.equals(text);
        boolean notShown = !toast.isShown();
        // 正在显示且内容或位置变化时，先取消再重新显示
        if (toast.isShown() && (positionChanged || textChanged)) {
            toast.cancel();
        } else {
            // If the toast is not shown it will be shown. If it is already shown with the same
            // text and centred placement, it stays up and only its fields are refreshed, without a
            // new show call.
            needShow = notShown;
        }
        toast.text = text;
        toast.duration = 0;
        toast.gravity = Gravity.CENTER;
        toast.xOffset = 0;
        toast.yOffset = 0;
        // A custom message view gets the text when present; otherwise the text is set on the
        // platform toast itself.
        TextView messageView = toast.messageView;
        if (messageView != null) {
            messageView.setText(text);
        } else {
            toast.toast.setText(text);
        }
        toast.toast.setGravity(toast.gravity, toast.xOffset, toast.yOffset);
        toast.toast.setDuration(toast.duration);
        if (needShow) {
            // prepare runs before every show, including the re-show after a cancel.
            toast.prepare();
            toast.toast.show();
        }
    }

    /**
     * Posts to the main thread first, so it may be called from any thread; arguments 0 and 0.
     */
    public static void showDefaultToast(CharSequence text) {
        ThreadUtil.instance.runOnMainThread(
                () -> ToastManager.getInstance().getInfoToast().show(text, 0, 0));
    }

    /**
     * Runs on the caller's thread with arguments 1 and 0.
     */
    public static void showInfoToast(CharSequence text) {
        ToastManager.getInstance().getInfoToast().show(text, 1, 0);
    }

    /**
     * Posts to the main thread with arguments 3 and 0.
     */
    public static void showWarningToast(CharSequence text) {
        ThreadUtil.instance.runOnMainThread(
                () -> ToastManager.getInstance().getInfoToast().show(text, 3, 0));
    }

    /**
     * Runs on the caller's thread with arguments 0 and 1; the second int is 1 only here and in
     * showLongNoticeToast.
     */
    public static void showLongToast(CharSequence text) {
        ToastManager.getInstance().getInfoToast().show(text, 0, 1);
    }

    /**
     * Posts to the main thread with arguments 4 and 0.
     */
    public static void showNoticeToast(CharSequence text) {
        ThreadUtil.instance.runOnMainThread(
                () -> ToastManager.getInstance().getInfoToast().show(text, 4, 0));
    }

    /**
     * Posts to the main thread with arguments 2 and 0.
     */
    public static void showErrorToast(CharSequence text) {
        ThreadUtil.instance.runOnMainThread(
                () -> ToastManager.getInstance().getInfoToast().show(text, 2, 0));
    }

    /**
     * Posts to the main thread with arguments 4 and 1.
     */
    public static void showLongNoticeToast(CharSequence text) {
        ThreadUtil.instance.runOnMainThread(
                () -> ToastManager.getInstance().getInfoToast().show(text, 4, 1));
    }

    /**
     * Checks the manager's fields directly and calls the getters only for toasts that exist and
     * are showing.
     */
    public static void cancelAllToasts() {
        ToastManager toastManager = ToastManager.getInstance();
        if (toastManager.defaultToast != null && toastManager.defaultToast.isShown()) {
            ToastManager.getInstance().getDefaultToast().cancel();
        }
        if (toastManager.infoToast != null && toastManager.infoToast.isShown()) {
            ToastManager.getInstance().getInfoToast().cancel();
        }
    }

    /**
     * showLoadingDialog的默认参数版本，mask的位表示使用默认值(null)的参数
     */
    public static void showLoadingDialog$default(MvpView host, CharSequence message,
                                                 DialogInterface.OnCancelListener listener, int mask, Object marker) {
        // Example: mask 3 passes null for both message and listener, while mask 2 keeps message
        // and drops listener. A non-null marker always throws.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showLoadingDialog");
        }
        host.showLoading((mask & 1) != 0 ? null : message, (mask & 2) != 0 ? null : listener);
    }

    // ********************************** 生命周期回调 ************************************

    /**
     * 当前没有存活的{@link Activity}吗?
     *
     * @return 是否
     */
    public static boolean hasNoActivities() {
        // Reads the field without creating the list, unlike getActivities.
        return sActivities == null || sActivities.isEmpty();
    }

    // ************************************ 定位 *********************************************
    public static LocationUpdateListener sCallback;
    /**
     * Both must be assigned by the caller before requestLocationUpdates has any effect;
     * stopLocationUpdates clears them.
     */
    public static LocationListener sLocationListener;
    public static LocationManager sLocationManager;

    /**
     * Does nothing until both sLocationManager and sLocationListener are set. minDistance is
     * widened from long to the float the platform call takes.
     */
    public static void requestLocationUpdates(String provider, long minTime, long minDistance) {
        if (sLocationManager != null && sLocationListener != null) {
            sLocationManager.requestLocationUpdates(provider, minTime, minDistance, sLocationListener);

        }
    }

    /**
     * 停止定位回调
     */
    public static void stopLocationUpdates() {
        // With a manager set, this unregisters the listener (swallowing any error), clears the
        // listener and clears the manager; the callback is cleared in every case. A listener set
        // without a manager is kept. A later requestLocationUpdates does nothing until both are
        // assigned again.
        Logger.INSTANCE.info("LocationUtils", "unregister()");
        if (sLocationManager != null) {
            if (sLocationListener != null) {
                try {
                    sLocationManager.removeUpdates(sLocationListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sLocationListener = null;
            }
            sLocationManager = null;
        }
        if (sCallback != null) {
            sCallback = null;
        }
    }

    // ********************************** 后台处理 *********************************************
    public static ThreadPoolExecutor createSingleThreadExecutor(String threadName) {
        // Builds a one-thread pool whose queue holds a single waiting task. With one task running
        // and one queued, a third execute is rejected by AbortPolicy with
        // RejectedExecutionException. Threads are named tnt-, then threadName, then the creation
        // millis, then a counter.
        Logger.INSTANCE.debug("ThreadUtil", threadName);
        String patternName = "tnt-" + threadName + "-" + System.currentTimeMillis() + "-%d";
        // 提前校验线程名格式
        String.format(Locale.ROOT, patternName, 0);
        ThreadFactory threadFactory = Executors.defaultThreadFactory();
        AtomicLong threadCount = patternName != null ? new AtomicLong(0L) : null;
        ThreadFactory namedThreadFactory = new ThreadFactoryBuilder().setThreadFactory(threadFactory)
                .setNameFormat(patternName).build();

        return new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1),
                namedThreadFactory,
                new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * Each call creates its own executor. shutdown right after execute lets the submitted task
     * finish and then ends the thread, so nothing needs closing later.
     */
    public static void executeOnNamedThread(Runnable command, String threadName) {
        ThreadPoolExecutor executor = createSingleThreadExecutor(threadName);
        executor.execute(command);
        executor.shutdown();
    }

    // ************************************ 其它 *********************************************

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        // 不声明受检异常直接抛出
        throw (T) throwable;
    }

    /**
     * Builds one group with operated first and sqlOperator second, joined with AND.
     */
    public static final <T> OperatorGroup combineSqlOperators(Operator<T> operated, SQLOperator sqlOperator) {
        SQLOperator[] sqlOperators = new SQLOperator[]{operated};
        OperatorGroup sqlOpGroup = new OperatorGroup();
        int index = 0;

        for (int count = sqlOperators.length; index < count; ++index) {
            SQLOperator element = sqlOperators[index];
            sqlOpGroup.and(element);
        }

        sqlOpGroup.and(sqlOperator);
        return sqlOpGroup;
    }

    /**
     * Wraps the given properties in a COUNT method call, such as COUNT(id) for one property.
     */
    public static com.raizlabs.android.dbflow.sql.language.Method countColumns(Property... paras) {
        return new com.raizlabs.android.dbflow.sql.language.Method("COUNT", paras);
    }

    /**
     * 表不存在或列与定义不一致时返回true
     */
    public static boolean tableNeedsUpdate(SQLiteDatabase db, TableEntity table) {
        // Existence is checked in sqlite_master. A failing query counts as a missing table, as do
        // a null or closed db and a null table name, and all of these return true.
        String tableName = table.tableName;
        boolean exists = false;
        if (tableName != null && db != null && db.isOpen()) {
            Cursor cursor = null;
            int count = 0;
            try {
                cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                        new String[]{"table", tableName});
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                OkLogger.printStackTrace(e);
                count = 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            exists = count > 0;
        }
        if (!exists) {
            return true;
        }
        // For an existing table, a select * cursor gives the actual column names without reading
        // any rows.
        Cursor columnCursor = db.rawQuery("select * from " + table.tableName, null);
        if (columnCursor == null) {
            return false;
        }
        try {
            int size = table.columns.size();
            // A different column count, or any column name not among table.columns, returns true.
            // Order is ignored and names compare case-sensitively: defined [id, name] against
            // actual [name, id] gives false, and against [id, title] gives true.
            if (size != columnCursor.getColumnCount()) {
                return true;
            }
            for (int i = 0; i < size; i++) {
                String columnName = columnCursor.getColumnName(i);
                int columnIndex = -1;
                for (int j = 0; j < table.columns.size(); j++) {
                    if (table.columns.get(j).name.equals(columnName)) {
                        columnIndex = j;
                        break;
                    }
                }
                if (columnIndex == -1) {
                    return true;
                }
            }
            return false;
        } finally {
            columnCursor.close();
        }
    }

    /**
     * Clamps the channel count to 1 or 2 before building the decoder, so 0 becomes 1 and 6 becomes
     * 2.
     */
    public static Transform<byte[], short[]> createPcmConverter(int channelCount) {
        if (channelCount < 1) {
            channelCount = 1;
        } else if (channelCount > 2) {
            channelCount = 2;
        }
        return new OpusDecoder(channelCount);
    }

    /**
     * Base64-decodes text, passes the bytes through the call below, then reads the result as
     * UTF-8, trims it and removes every tab, newline and carriage return. Null gives null; any
     * failure is logged under MID and the input is returned unchanged.
     */
    public static String decodeString(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] decoded = com.tencent.wxop.stat.common.f.b(Base64.decode(text.getBytes("UTF-8"), Base64.DEFAULT));
            return new String(decoded, "UTF-8").trim().replace("\t", "").replace("\n", "").replace("\r", "");
        } catch (Throwable ex) {
            Log.e("MID", "decode error", ex);
            return text;
        }
    }

    /**
     * Calls getDeviceId by reflection. A null manager, a non-String result, or any failure such as
     * a missing method or a denied permission gives an empty string.
     */
    public static String getDeviceId(TelephonyManager manager) {
        if (manager == null) {
            return "";
        }
        try {
            Object deviceId = manager.getClass().getMethod("getDeviceId").invoke(manager);
            if (deviceId instanceof String) {
                return (String) deviceId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sends text to accessibility services through the view; a null view or null text is ignored.
     */
    @SuppressLint("NewApi")
    public static void announceForAccessibility(View view, CharSequence text) {
        if (view != null && text != null) {
            view.announceForAccessibility(text);
        }
    }
}

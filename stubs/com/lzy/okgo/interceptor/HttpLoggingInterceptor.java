// Replacement for OkGo 3's HttpLoggingInterceptor (com.lzy.okgo.interceptor): an OkHttp 3
// interceptor that logs each request and reply to java.util.logging under the given tag.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private final Logger logger;
    private Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) return chain.proceed(request);
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (printLevel != Level.BASIC) sb.append('\n').append(request.headers());
        // OkGo picks bodies to log by a text content type; this stub instead logs a request body
        // stated under 4096 bytes (an unknown length, -1, passes too) and up to 4096 bytes of any
        // reply body.
        if (printLevel == Level.BODY && request.body() != null && request.body().contentLength() < 4096) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            sb.append(buffer.readUtf8());
        }
        logger.log(colorLevel, sb.toString());
        Response response = chain.proceed(request);
        sb = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message()).append(' ').append(request.url());
        if (printLevel != Level.BASIC) sb.append('\n').append(response.headers());
        if (printLevel == Level.BODY) sb.append(response.peekBody(4096).string());
        logger.log(colorLevel, sb.toString());
        return response;
    }
}

// Replacement for OkGo 3's Response (com.lzy.okgo.model): the converted body or the failure of
// one request. The obfuscated member names are kept because many callers use them:
// field a = body, field b = exception, a() = HTTP code, b() = HTTP message.
package com.lzy.okgo.model;

import okhttp3.Call;

public class Response<T> {
    public T a;
    public Throwable b;
    private Call rawCall;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(T body, Call call, okhttp3.Response raw) {
        Response<T> r = new Response<>();
        r.a = body;
        r.rawCall = call;
        r.rawResponse = raw;
        return r;
    }

    public static <T> Response<T> error(Throwable t, Call call, okhttp3.Response raw) {
        Response<T> r = new Response<>();
        r.b = t;
        r.rawCall = call;
        r.rawResponse = raw;
        return r;
    }

    public T body() {
        return a;
    }

    /** HTTP status code, -1 when no reply came. */
    public int a() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    /** HTTP status message, null when no reply came. */
    public String b() {
        return rawResponse == null ? null : rawResponse.message();
    }

    public Call getRawCall() {
        return rawCall;
    }
}

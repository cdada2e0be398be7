// Replacement for OkGo 3's Request (com.lzy.okgo.request.base): builds one OkHttp 3 call from a URL,
// parameters and headers, runs it and hands the result to a Callback on the main thread.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import okhttp3.Call;
import okhttp3.OkHttpClient;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected OkHttpClient client;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public HttpParams getParams() {
        return params;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R client(OkHttpClient client) {
        this.client = client;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    public R params(Map<String, String> params, boolean... isReplace) {
        for (Map.Entry<String, String> e : params.entrySet()) this.params.put(e.getKey(), e.getValue(), isReplace);
        return (R) this;
    }

    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    /** The OkHttp request: the URL, method and body each kind of request sends. */
    protected abstract okhttp3.Request.Builder generateRequest(Callback<T> callback);

    public void execute(final Callback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        OkHttpClient http = client != null ? client : okGo.getOkHttpClient();
        okhttp3.Request.Builder builder = generateRequest(callback).tag(tag);
        if (HttpHeaders.getUserAgent() != null) builder.header("User-Agent", HttpHeaders.getUserAgent());
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) builder.header(e.getKey(), e.getValue());
        callback.onStart(this);
        http.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            int retries = okGo.getRetryCount();

            @Override
            public void onFailure(Call call, IOException e) {
                // OkGo retries only timed-out calls; this stub retries any IOException of an
                // uncancelled call, up to the global retry count, counted per execute since
                // retries lives in this callback.
                if (!call.isCanceled() && retries-- > 0) {
                    call.clone().enqueue(this);
                } else {
                    deliver(callback, Response.<T>error(e, call, null));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> result;
                try {
                    // Any status outside 200-299 fails here before conversion, whereas OkGo fails
                    // only 404 and 5xx and converts the rest.
                    if (!raw.isSuccessful()) throw new IOException("HTTP " + raw.code() + " " + raw.message());
                    result = Response.success(callback.convertResponse(raw), call, raw);
                } catch (Throwable t) {
                    result = Response.error(t, call, raw);
                } finally {
                    raw.close();
                }
                deliver(callback, result);
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        OkGo.getInstance().runOnMain(() -> {
            if (response.getException() == null) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }
}

// Replacement for OkGo 3's Callback (com.lzy.okgo.callback): what a request reports. onStart runs
// in the caller's thread, convertResponse on OkHttp's thread, everything else on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    /** Never called: OkGo here caches nothing (CacheMode.NO_CACHE). */
    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void uploadProgress(Progress progress);

    T convertResponse(okhttp3.Response response) throws Throwable;
}

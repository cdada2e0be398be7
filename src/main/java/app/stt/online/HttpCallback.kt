package app.stt.online

import com.lzy.okgo.callback.AbsCallback

/**
 * A request callback that reads the reply body as text; AbsCallback logs failures.
 */
abstract class HttpCallback<T> : AbsCallback<T>() {
    @Suppress("UNCHECKED_CAST")
    override fun convertResponse(response: okhttp3.Response): T = response.body()?.string() as T
}

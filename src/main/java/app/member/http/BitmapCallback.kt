/*
 * Publishes each downloaded bitmap on the shared sync event bus, so subscribers receive it rather
 * than the caller.
 */
package app.member.http

import android.graphics.Bitmap
import app.pen.util.SyncEventBus
import com.lzy.okgo.model.Response

class BitmapCallback : com.lzy.okgo.callback.BitmapCallback() {
    override fun onSuccess(response: Response<Bitmap>?) {
        SyncEventBus.INSTANCE.emit(response?.body()!!)
    }
}

package app.member.http

import android.graphics.Bitmap
import app.pen.util.SyncEventBus
import b.f.a.i.d

class BitmapCallback : b.f.a.c.b_2() {
    override fun onSuccess(response: d<Bitmap>?) {
        // A null response throws here instead of emitting.
        SyncEventBus.instance.emit(response?.a!!)
    }
}

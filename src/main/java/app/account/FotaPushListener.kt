/*
 * Casts a pen data response to ResetPasswordRsp and posts it to the main thread, where
 * FotaPushRunnable hands it to the presenter's view; a null response passes through as null.
 */
package app.account

import app.ble.callback.DataCallback
import app.ble.protocol.sync.Response
import app.ble.protocol.sync.ResetPasswordRsp
import app.pen.util.ThreadUtil as ThreadUtils

 class FotaPushListener<R : Response> (val presenter: ConnectionPresenter) :
    DataCallback<R> {
    override fun onData(rsp: R?) {
        val resetRsp = rsp as ResetPasswordRsp?
        ThreadUtils.runOnMainThread(FotaPushRunnable(this, resetRsp))
    }
}

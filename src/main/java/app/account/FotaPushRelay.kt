/*
 * Casts a pen response to SyncRecFileDelRsp and posts it to the main thread, where
 * PushResultRunnable shows it on the presenter's view; a null response stays null.
 */
package app.account

import app.ble.callback.RspCallback
import app.ble.callback.rsp.BaseRsp
import app.ble.protocol.sync.SyncRecFileDelRsp
import app.core.manager.ThreadUtils

class FotaPushRelay<R : BaseRsp>(val presenter: RecordPlaybackPresenter) :
    RspCallback<R> {
    override fun onRsp(rsp: R?) {
        val pushResult = rsp as SyncRecFileDelRsp?
        ThreadUtils.runOnMainThread(PushResultRunnable(this, pushResult))
    }
}

package app.account

import app.ble.callback.RspCallback
import app.ble.callback.rsp.BaseRsp
import app.ble.protocol.sync.ResetPasswordRsp
import app.core.manager.ThreadUtils

 class FotaPushListener<R : BaseRsp> (val presenter: ConnectionPresenter) :
    RspCallback<R> {
    override fun onRsp(rsp: R?) {
        // Responses must be ResetPasswordRsp or null; any other type throws ClassCastException.
        val resetRsp = rsp as ResetPasswordRsp?
        ThreadUtils.runOnMainThread(FotaPushRunnable(this, resetRsp))
    }
}

package app.account

import app.ble.callback.DataCallback
import app.ble.protocol.sync.ResetPasswordRsp
import app.ble.protocol.sync.Response
import app.pen.util.ThreadUtil

/**
 * Reply of the pen password reset (7), posted to the view on the main thread.
 */
class ResetPasswordListener(val presenter: ConnectionPresenter) : DataCallback<Response> {
    override fun onData(response: Response?) {
        ThreadUtil.runOnMainThread { presenter.view?.onResetPasswordResult(response as ResetPasswordRsp?) }
    }
}

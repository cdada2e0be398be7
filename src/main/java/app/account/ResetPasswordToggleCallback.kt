package app.account

import app.ble.callback.ToggleCallback
import app.pen.util.ThreadUtil

/**
 * Write result of the pen password reset (7); a failure reaches the view as a null reply.
 */
class ResetPasswordToggleCallback(val presenter: ConnectionPresenter) : ToggleCallback {
    override fun onResult(isSuccess: Boolean) {
        if (!isSuccess) {
            ThreadUtil.runOnMainThread { presenter.view?.onResetPasswordResult(null) }
        }
    }
}

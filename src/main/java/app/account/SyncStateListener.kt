package app.account

import app.ble.callback.ToggleCallback
import app.pen.util.ThreadUtil

/**
 * Write result of the auto-delete read (8); a failure reaches the view as a null reply.
 */
class SyncStateListener(val presenter: ConnectionPresenter) : ToggleCallback {
    override fun onResult(isSuccess: Boolean) {
        if (!isSuccess) {
            ThreadUtil.runOnMainThread { presenter.view?.onDeviceAutoClearResult(null) }
        }
    }
}

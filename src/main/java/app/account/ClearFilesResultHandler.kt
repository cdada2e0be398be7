package app.account

import app.ble.callback.ToggleCallback
import app.pen.util.ThreadUtil

/**
 * Write result of the delete-all command (104); a failure reaches the view as a null reply.
 */
class ClearFilesResultHandler(val presenter: PenConnectionPresenter) : ToggleCallback {
    override fun onResult(isSuccess: Boolean) {
        if (!isSuccess) {
            ThreadUtil.runOnMainThread { presenter.view?.onGattResult(null) }
        }
    }
}

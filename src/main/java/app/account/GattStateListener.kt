package app.account

import app.ble.callback.ToggleCallback
import app.pen.util.ThreadUtil

/**
 * Write result of the state query (3); a failure reaches the view as a null state.
 */
class GattStateListener(val presenter: ConnectionPresenter) : ToggleCallback {
    override fun onResult(isSuccess: Boolean) {
        if (!isSuccess) {
            ThreadUtil.runOnMainThread { presenter.view?.onDeviceStatus(null) }
        }
    }
}

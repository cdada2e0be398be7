package app.account

import app.ble.callback.ToggleCallback
import app.pen.util.ThreadUtil

/**
 * Write result of the storage query (6); a failure reaches the view as a null reply.
 */
class BluetoothDisconnectListener(val presenter: ConnectionPresenter) : ToggleCallback {
    override fun onResult(isSuccess: Boolean) {
        if (!isSuccess) {
            ThreadUtil.runOnMainThread { presenter.view?.onDeviceStorage(null) }
        }
    }
}

/*
 * A write-result callback. On failure only, it sends a null settings result to the presenter's
 * view on the main thread; success does nothing.
 */
package app.account

import app.ble.callback.ToggleCallback
import app.pen.util.ThreadUtil

class DisconnectCallback(private val presenter: ConnectionPresenter?) : ToggleCallback {
    override fun onResult(result: Boolean) {
        if (!result) {
            ThreadUtil.runOnMainThread(Runnable { presenter?.view?.onDeviceSettingResult(null) })
        }
    }

}

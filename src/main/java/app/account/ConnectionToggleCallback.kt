/*
 * Reports a failed toggle to the presenter's view as a null device-setting result, posted to the
 * main thread; a successful toggle sends nothing.
 */
package app.account

import app.ble.callback.ToggleCallback
import app.pen.util.ThreadUtil

class ConnectionToggleCallback(val presenter: ConnectionPresenter) : ToggleCallback {

    override fun onResult(isSuccess: Boolean) {
        if (!isSuccess) {
            ThreadUtil.runOnMainThread(object : Runnable {
                override fun run() {
                    presenter.view?.onDeviceSettingResult(null)
                }
            })
        }
    }
}

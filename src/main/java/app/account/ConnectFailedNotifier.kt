/*
 * On a failed toggle, reports a null LED status to the connection view on the main thread; success
 * is ignored.
 */
package app.account

import app.ble.callback.ToggleCallback
import app.pen.util.ThreadUtil

class ConnectFailedNotifier(private val presenter: ConnectionPresenter) : ToggleCallback {

    override fun onResult(success: Boolean) {
        if (!success) {
            ThreadUtil.runOnMainThread { presenter.view?.onDeviceLedStatus(null) }
        }
    }
}

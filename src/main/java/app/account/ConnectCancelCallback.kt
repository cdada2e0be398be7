/*
 * On a failed toggle, tells the upgrade view on the main thread by passing a null state; success
 * is ignored.
 */
package app.account

import app.ble.callback.ToggleCallback
import app.pen.util.ThreadUtil

class ConnectCancelCallback(private val presenter: UpgradePresenter) : ToggleCallback {

    override fun onResult(success: Boolean) {
        if (!success) {
            ThreadUtil.runOnMainThread { presenter.view?.onFotaStateChanged(null) }
        }
    }
}

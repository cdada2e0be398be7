package app.account

import app.ble.callback.BoolCallback
import app.core.manager.ThreadUtils

class FotaStateListener(val presenter: ConnectionPresenter) :
    BoolCallback {
    override fun onResult(usbMode: Boolean) {
        // Only a false result reports to the view, passing a null reset result.
        if (!usbMode) {
            ThreadUtils.runOnMainThread(Runnable { presenter.view?.showResetResult(null) })
        }
    }
}

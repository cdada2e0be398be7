/*
 * Toggle callback that, when usbMode comes back false, tells the view on the main thread with a
 * null reset-password result; when usbMode is true it does nothing.
 */
package app.account

import app.ble.callback.ToggleCallback
import app.pen.util.ThreadUtil as ThreadUtils

class FotaStateListener(val presenter: ConnectionPresenter) :
    ToggleCallback {
    override fun onResult(usbMode: Boolean) {
        if (!usbMode) {
            ThreadUtils.runOnMainThread(Runnable { presenter.view?.onResetPasswordResult(null) })
        }
    }
}

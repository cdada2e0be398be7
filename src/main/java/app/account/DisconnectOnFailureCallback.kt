/*
 * Toggle handler that asks WifiSyncPresenter to disconnect the device only when the toggle fails.
 */
package app.account

import app.ble.callback.ToggleCallback

class DisconnectOnFailureCallback(private val presenter: WifiSyncPresenter) : ToggleCallback {

    override fun onResult(success: Boolean) {
        if (!success) {
            presenter.disconnectDevice()
        }
    }
}

/*
 * Refreshes the view on every Wi-Fi event the base class reports: failure, close, start and a
 * state change. The two states passed with a change are ignored.
 */
package app.account

import app.device.status.WifiConnectError
import app.ble.callback.WifiState

class BleStatusPresenter(baseView: RefreshView) : RefreshPresenterBase(baseView) {
    override fun onFailed(connectFailed: WifiConnectError) {
        view?.refresh()
    }

    override fun onClosed() {
        view?.refresh()
    }

    override fun onStart() {
        view?.refresh()
    }

    override fun onFileDiff(status: WifiState, statePrevious: WifiState) {
        view?.refresh()
    }
}

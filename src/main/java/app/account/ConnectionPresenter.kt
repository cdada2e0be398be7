/*
 * Routes device and Wi-Fi events to DeviceView. Battery reports become onBatteryLevel and are
 * posted to the main thread. Failure, close and state-change events show an error, and onStart or
 * a Bluetooth disconnect finishes the view. Those other callbacks call the view directly, on
 * whatever thread delivers them.
 */
package app.account

import app.ble.callback.ConnectionState
import app.ble.callback.WifiState
import app.device.status.WifiConnectError
import app.pen.util.ThreadUtil

/**
 *  处理来自各个层面的回调以及数据。
 */
class ConnectionPresenter(view: DeviceView) : DevicePresenter(view) {

    override fun setBatteryLevel(level: Int) {
        ThreadUtil.runOnMainThread(Runnable { view?.onBatteryLevel(level) })
    }

    /**
     * Only the level is passed on; the charging flag and voltage are dropped.
     */
    override fun onBatteryInfo(charging: Boolean, level: Int, batteryVoltage: Int) {
        ThreadUtil.runOnMainThread(Runnable { view?.onBatteryLevel(level) })
    }

    override fun onFailed(error: WifiConnectError) {
        view?.showError()
    }

    override fun onClosed() {
        view?.showError()
    }

    override fun onStart() {
        view?.finish()
    }

    override fun onFileDiff(status: WifiState, statePrevious: WifiState) {
        view?.showError()
    }

    override fun handleBtState(bluetoothStatus: ConnectionState) {
        when (bluetoothStatus) {
            ConnectionState.DISCONNECTED, ConnectionState.DISCONNECTING -> {
                view?.finish()
            }
            else -> {
            }
        }
    }

}

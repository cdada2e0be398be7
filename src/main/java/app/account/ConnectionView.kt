/*
 * Declares the callbacks the connection screen receives: scan and connect progress and failures,
 * Wi-Fi and Bluetooth status, battery, charging and storage readings, pen state and sync changes,
 * and firmware push and update-info events.
 */
package app.account

import app.base.MvpView
import app.ble.callback.ConnectionState
import app.ble.protocol.sync.AppFotaPushRsp
import app.ble.protocol.sync.GetStateRsp
import app.ble.protocol.sync.StorageRsp
import app.device.status.BleConnectError
import app.device.status.ScanError
import com.torsatec.recordpen.bean.ResponseDeviceUpdateInfo

/**
 * Screen contract for connection, pen status, upgrade and sync events, as the main screen
 * implements it; its presenter type is ConnectionPresenterBase.
 */
interface ConnectionView : MvpView<Any?> {

    fun showBadge()

    fun onDeviceStateChanged(stateRsp: GetStateRsp)

    fun onSyncStateChanged()

    fun onSendMoreFailed()

    fun onScanning()

    fun onUnconnected()

    fun showWifiDisabledTip()

    fun openBleScan()

    fun onWifiConnecting()

    fun checkBluetoothPermission()

    fun onDeviceStorageLow(storageRsp: StorageRsp)

    fun onBluetoothStatus(bluetoothStatus: ConnectionState)

    fun onConnectFailed(connectBleFailed: BleConnectError)

    fun onScanFailed(scanFailed: ScanError)

    fun onBatteryLevel(level: Int)

    fun onChargingState(charging: Boolean)

    fun onAppFotaPush(appFotaPushRsp: AppFotaPushRsp)

    /**
     * Takes the same ResponseDeviceUpdateInfo type that the getUpdateInfo HTTP request returns
     * elsewhere in this package.
     */
    fun onDeviceUpdateInfo(deviceUpdateInfo: ResponseDeviceUpdateInfo)

    fun onDisconnected()
}

package app.account

import app.base.BaseView
import app.ble.PenInfo
import app.ble.PenStatus
import app.ble.callback.BluetoothStatus
import app.ble.protocol.sync.AppFotaPushRsp
import app.ble.callback.rsp.StateRsp
import app.ble.callback.rsp.StatusRsp
import com.torsatec.recordpen.bean.ResponseDeviceUpdateInfo

/**
 * Screen contract for connection, pen status, upgrade and sync events; its presenter type is
 * ConnectionPresenterBase.
 */
interface ConnectionView : BaseView<ConnectionPresenterBase> {

    fun showProgress(progress: Int)

    fun showPenStatus(penStatus: PenStatus)

    fun showPenInfo(penInfo: PenInfo)

    fun onUpdateInfo(response: ResponseDeviceUpdateInfo)

    fun onAvailableChanged(available: Boolean)

    fun onDeviceReady()

    fun showLoading()

    fun hideLoading()

    fun showStatus(status: StatusRsp)

    fun onAppFotaPush(appFotaPushRsp: AppFotaPushRsp)

    fun onStateChanged(stateRsp: StateRsp)

    fun onConnected()

    fun onDisconnected()

    fun onBluetoothStatus(status: BluetoothStatus)

    fun onConnectFailed()

    fun onScanStopped()

    fun onScanStarted()

    fun onSyncStarted()

    fun onSyncFinished()

}

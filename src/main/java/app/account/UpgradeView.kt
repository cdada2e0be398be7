package app.account

import app.base.BaseView
import app.ble.callback.BluetoothStatus
import app.ble.protocol.sync.AppFotaPushRsp
import app.ble.callback.rsp.StateRsp
import com.torsatec.recordpen.bean.ResponseDeviceUpdateInfo

/**
 * UpgradePresenter posts BLE events here on the main thread.
 */
interface UpgradeView : BaseView<UpgradePresenterBase> {

    fun onProgress(progress: AppFotaPushRsp?)

    fun onFotaProgress(progress: Int)

    fun onUpdateInfo(updateInfo: ResponseDeviceUpdateInfo)

    fun onBluetoothStatus(status: BluetoothStatus)

    fun onFotaStateChanged(fotaState: StateRsp)

    /**
     * Null means no device was connected when update info was requested.
     */
    fun onUpdateInfoError(error: b.f.a.i.d<ResponseDeviceUpdateInfo>?);
}

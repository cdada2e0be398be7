/*
 * Declares what the upgrade screen receives: push responses and progress, update info or its
 * error, Bluetooth status and pen state.
 */
package app.account

import app.base.MvpView
import app.ble.callback.ConnectionState
import app.ble.protocol.sync.AppFotaPushRsp
import app.ble.protocol.sync.GetStateRsp
import com.torsatec.recordpen.bean.ResponseDeviceUpdateInfo

interface UpgradeView : MvpView<Any?> {

    fun onProgress(progress: AppFotaPushRsp?)

    fun onFotaProgress(progress: Int)

    fun onUpdateInfo(updateInfo: ResponseDeviceUpdateInfo)

    fun onBluetoothStatus(status: ConnectionState)

    fun onFotaStateChanged(fotaState: GetStateRsp?)

    /**
     * Receives null when no pen is connected, and the failed response when the request fails.
     */
    fun onUpdateInfoError(error: com.lzy.okgo.model.Response<ResponseDeviceUpdateInfo>?);
}

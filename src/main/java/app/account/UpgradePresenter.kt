/*
 * Drives the firmware upgrade screen. It passes pen results from the BLE base presenter on to the
 * view on the main thread, and it fetches update info for the connected pen from the server by its
 * serial number. Each result handler calls its superclass handler first and then posts to the
 * view, so the base class still sees every result. Abort goes through the shared OTA push helper,
 * while the pushing state is read from the BLE client.
 */
package app.account

import app.ble.callback.ConnectionState
import app.ble.protocol.sync.AppFotaPushRsp
import app.ble.protocol.sync.GetStateRsp
import app.ota.push.OtaPushHelper as FotaPushHelper
import app.pen.util.PenConfig
import app.pen.util.ThreadUtil as ThreadUtils
import com.lzy.okgo.request.PostRequest
import app.log.Logger
import app.member.http.MemberApi
import app.member.http.buildUrl
import com.torsatec.penblesdk.entity.BleDevice
import com.torsatec.recordpen.bean.ResponseDeviceUpdateInfo

class UpgradePresenter(v: UpgradeView) : UpgradePresenterBase(v) {
    override fun handleFotaResult(appFotaPushRsp: AppFotaPushRsp) {
        super.handleFotaResult(appFotaPushRsp)
        Logger.debug(logTag, "deviceFotaResult:$appFotaPushRsp")
        ThreadUtils.runOnMainThread(Runnable { view?.onProgress(appFotaPushRsp) })
    }

    override fun handleSettingsResult(stateRsp: GetStateRsp) {
        super.handleSettingsResult(stateRsp)
        ThreadUtils.runOnMainThread(Runnable { view?.onFotaStateChanged(stateRsp) })
    }

    override fun handleBtState(bluetoothStatus: ConnectionState) {
        super.handleBtState(bluetoothStatus)
        ThreadUtils.runOnMainThread(Runnable { view?.onBluetoothStatus(bluetoothStatus) })
    }

    /**
     * This method is abstract in the base class, so there is no superclass handler to call first.
     */
    override fun onFotaProgress(progress: Int) {
        ThreadUtils.runOnMainThread(Runnable { view?.onFotaProgress(progress) })
    }

    override fun requestUpdateInfo() {
        // With no connected device no request is sent, and the view gets onUpdateInfoError(null),
        // the same method that receives request failures.
        val device: BleDevice? = bleClient.device
        if (device != null) {
            val sn: String = device.serialNumber
            val callback: MemberApi.ResponseCallback<ResponseDeviceUpdateInfo> =
                object :
                    MemberApi.ResponseCallback<ResponseDeviceUpdateInfo>(ResponseDeviceUpdateInfo::class.java) {
                    override fun onSuccess(response: com.lzy.okgo.model.Response<ResponseDeviceUpdateInfo>) {
                        super.onSuccess(response)
                        val updateInfo = response.body()
                        view?.onUpdateInfo(updateInfo)
                    }

                    override fun onError(response: com.lzy.okgo.model.Response<ResponseDeviceUpdateInfo>) {
                        super.onError(response)
                        view?.onUpdateInfoError(response)
                    }
                }
            // The request is tagged with this presenter, so OkGo can cancel it by that tag. The
            // token comes from requireInstance and the sn from the connected device.
            PostRequest<ResponseDeviceUpdateInfo>(buildUrl("/recorder/member/getUpdateInfo")).tag(this).params(
                mapOf(
                    Pair("token", PenConfig.requireInstance().loginToken),
                    Pair("sn", sn)
                )
            ).execute(callback)
        } else {
            view?.onUpdateInfoError(null)
        }
    }

    override fun isFotaPushing(): Boolean {
        return bleClient.isOtaPushing
    }

    override fun abortFota() {
        FotaPushHelper.getInstance().cancel()
    }

}

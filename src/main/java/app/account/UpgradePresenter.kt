package app.account

import app.ble.callback.BluetoothStatus
import app.ble.protocol.sync.AppFotaPushRsp
import app.ble.callback.rsp.StateRsp
import app.ble.fota.FotaPushHelper
import app.core.manager.HttpRequester
import app.core.manager.ThreadUtils
import app.core.manager.appConfig
import app.log.Logger
import app.member.http.MemberApi
import app.member.http.buildUrl
import com.torsatec.penblesdk.entity.BleDevice
import com.torsatec.recordpen.bean.ResponseDeviceUpdateInfo

/**
 * Forwards BLE upgrade events to UpgradeView on the main thread and fetches update info over HTTP.
 */
class UpgradePresenter(v: UpgradeView) : UpgradePresenterBase(v) {
    override fun onAppFotaPush(appFotaPushRsp: AppFotaPushRsp) {
        super.onAppFotaPush(appFotaPushRsp)
        Logger.debug(tag, "deviceFotaResult:$appFotaPushRsp")
        ThreadUtils.runOnMainThread(Runnable { view?.onProgress(appFotaPushRsp) })
    }

    override fun onStateRsp(stateRsp: StateRsp) {
        super.onStateRsp(stateRsp)
        ThreadUtils.runOnMainThread(Runnable { view?.onFotaStateChanged(stateRsp) })
    }

    override fun onBluetoothStatus(bluetoothStatus: BluetoothStatus) {
        super.onBluetoothStatus(bluetoothStatus)
        ThreadUtils.runOnMainThread(Runnable { view?.onBluetoothStatus(bluetoothStatus) })
    }

    /**
     * Unlike the other handlers, this one does not call the super implementation.
     */
    override fun onFotaProgress(progress: Int) {
        ThreadUtils.runOnMainThread(Runnable { view?.onFotaProgress(progress) })
    }

    override fun requestUpdateInfo() {
        // Without a connected device no request is sent; the view gets onUpdateInfoError(null)
        // instead.
        val device: BleDevice? = bleAgent.connectedDevice
        if (device != null) {
            val sn: String = device.serialNumber
            // Results from this callback reach the view directly, without being posted through
            // ThreadUtils.
            val callback: MemberApi.ResponseCallback<ResponseDeviceUpdateInfo> =
                object :
                    MemberApi.ResponseCallback<ResponseDeviceUpdateInfo>(ResponseDeviceUpdateInfo::class.java) {
                    override fun onSuccess(response: b.f.a.i.d<ResponseDeviceUpdateInfo>) {
                        super.onSuccess(response)
                        val updateInfo = response.a
                        view?.onUpdateInfo(updateInfo)
                    }

                    override fun onError(response: b.f.a.i.d<ResponseDeviceUpdateInfo>) {
                        super.onError(response)
                        view?.onUpdateInfoError(response)
                    }
                }
            // Parameters are the stored login token and the connected device's serial number.
            HttpRequester.instance.request(
                this,
                buildUrl("/recorder/member/getUpdateInfo"),
                mapOf(
                    Pair("token", appConfig().token()),
                    Pair("sn", sn)
                ),
                callback
            )
        } else {
            view?.onUpdateInfoError(null)
        }
    }

    override fun isFotaPushing(): Boolean {
        return bleAgent.isFotaPushing
    }

    override fun abortFota() {
        // Stops the shared FotaPushHelper instance, not a push owned by this presenter.
        FotaPushHelper.getInstance().stop()
    }

}

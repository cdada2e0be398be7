/*
 * Callbacks a device screen implements to receive battery, reset-password, update, storage, LED,
 * privacy, settings and state results. Nullable response parameters let callers report a failed
 * request. DisconnectCallback, for example, passes null to onDeviceSettingResult when a write
 * fails.
 */
package app.account

import app.base.MvpView
import app.ble.protocol.sync.CommonSettingsRsp
import app.ble.protocol.sync.GetLedStatus2Rsp
import app.ble.protocol.sync.GetLedStatusRsp
import app.ble.protocol.sync.GetStateRsp
import app.ble.protocol.sync.PrivacySetRsp
import app.ble.protocol.sync.ResetPasswordRsp
import app.ble.protocol.sync.StorageRsp
import com.torsatec.recordpen.bean.ResponseDeviceUpdateInfo

interface DeviceView : MvpView<Any?> {
    fun onBatteryLevel(level: Int)

    fun onResetPasswordResult(response: ResetPasswordRsp?)

    fun showUpdateInfo(bean: ResponseDeviceUpdateInfo)

    /**
     * ConnectionPresenter calls this for failed, closed and state-change Wi-Fi events.
     */
    fun showError()

    fun setUpdating(updating: Boolean)

    fun onDeviceStorage(rsp: StorageRsp?)

    fun onDeviceAutoClearResult(rsp: CommonSettingsRsp?)

    fun onSetPrivacyStatus(rsp: PrivacySetRsp?)

    fun onSetLedStatus(rsp: GetLedStatus2Rsp?)

    fun onDeviceLedStatus(rsp: GetLedStatusRsp?)

    fun onDeviceSettingResult(rsp: CommonSettingsRsp?)

    fun onDeviceStatus(rsp: GetStateRsp?)
}

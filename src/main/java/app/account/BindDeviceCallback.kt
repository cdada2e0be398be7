/*
 * Handles the server's reply to a device bind request. On a request error, or on a reply whose
 * isSuccess is false, it asks the BLE client to set the bind state to false and disconnects only
 * if that callback reports usbMode true. On success it adds deviceId to the auto-connect manager's
 * bound addresses and emits a SyncPause event. In every case it then reports to the presenter's
 * view, if one is attached.
 */
package app.account

import android.os.Parcelable
import app.ble.callback.ToggleCallback as BoolCallback
import app.pen.util.AutoConnectManager
import app.pen.util.SyncEventBus
import app.pen.util.SyncEventBus.SyncPause
import app.member.http.MemberApi
import com.torsatec.recordpen.bean.ResponseBaseHttp

internal class BindDeviceCallback internal constructor(
    val presenter: BindingPresenter,
    val deviceId: String,
    clazz: Class<ResponseBaseHttp<Parcelable>>
) : MemberApi.ResponseCallback<ResponseBaseHttp<Parcelable>>(clazz) {
    override fun onError(response: com.lzy.okgo.model.Response<ResponseBaseHttp<Parcelable>>) {
        super.onError(response)
        presenter.bleClient.setBindState(false, object : BoolCallback {
            override fun onResult(usbMode: Boolean) {
                if (usbMode) presenter.bleClient.disconnect()
            }
        })
        presenter.view?.onBindError(response)
    }

    override fun onSuccess(response: com.lzy.okgo.model.Response<ResponseBaseHttp<Parcelable>>) {
        super.onSuccess(response)
        val binaryResponse = response.body()
        // isSuccess picks the branch. The view gets onBindResult in both branches, so a refusal
        // from the server reaches it there and not through onBindError.
        if (binaryResponse.isSuccess) {
            AutoConnectManager.getInstance().boundAddresses.add(deviceId)
            SyncEventBus.INSTANCE.emit(SyncPause())
        } else {
            presenter.bleClient.setBindState(false, object : BoolCallback {
                override fun onResult(usbMode: Boolean) {
                    if (usbMode) presenter.bleClient.disconnect()
                }
            })
        }
        presenter.view?.onBindResult(binaryResponse)
    }
}

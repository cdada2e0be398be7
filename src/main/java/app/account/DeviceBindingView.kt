/*
 * Declares the callbacks the device-binding screen receives: scan and connect failures, a
 * connected device, a loaded file list, a file size, and the outcome of a bind request.
 */
package app.account

import android.os.Parcelable
import app.base.MvpView
import app.device.status.BleConnectError
import app.device.status.ScanError
import com.lzy.okgo.model.Response
import com.torsatec.penblesdk.entity.BleDevice
import com.torsatec.recordpen.bean.ResponseBaseHttp
import com.torsatec.recordpen.bean.ResponseStringArrayList

interface DeviceBindingView : MvpView<Any?> {
    fun setFileSize(len: Long)

    fun onConnectFailed(penStatus: BleConnectError)

    fun onScanFailed(penInfo: ScanError)

    fun onDeviceConnected(device: BleDevice)

    fun onFileListLoaded(response: Response<ResponseStringArrayList>)

    /**
     * BindDeviceCallback calls this for every parsed reply, whether or not it succeeded, and calls
     * onBindError only on request errors.
     */
    fun onBindResult(binaryResponse: ResponseBaseHttp<Parcelable>)

    fun onBindError(response: Response<ResponseBaseHttp<Parcelable>>)

    fun hideLoading()
}

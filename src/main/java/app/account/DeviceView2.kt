package app.account

import android.os.Parcelable
import app.base.BaseView
import app.ble.PenInfo
import app.ble.PenStatus
import com.torsatec.penblesdk.entity.BleDevice
import com.torsatec.recordpen.bean.ResponseBaseHttp
import com.torsatec.recordpen.bean.ResponseStringArrayList

/**
 * Device screen callbacks; onBindResult gets the parsed result, onBindError the whole response.
 */
interface DeviceView2 : BaseView<DevicePresenterBase> {
    fun showLength(len: Long)

    fun showPenStatus(penStatus: PenStatus)

    fun showPenInfo(penInfo: PenInfo)

    fun showDevice(device: BleDevice)

    /**
     * Receives the whole response, not just the parsed list.
     */
    fun onListResponse(response: b.f.a.i.d<ResponseStringArrayList>)

    fun onBindResult(binaryResponse: ResponseBaseHttp<Parcelable>)

    fun onBindError(response: b.f.a.i.d<ResponseBaseHttp<Parcelable>>)

    fun reset()
}

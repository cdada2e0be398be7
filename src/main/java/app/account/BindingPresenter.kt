/*
 * Drives binding a recorder to the logged-in member. When Bluetooth turns on, it loads the
 * member's recorder serial numbers over HTTP and only then starts a scan. Scanned devices reach
 * the view only if their serial number is in that list. When a device is connected, it runs up to
 * three connect attempts; a GetSsnRsp reply triggers a saveBinding request handled by
 * BindDeviceCallback. Scanning is stopped both on CONNECTING and in release, and view callbacks
 * are posted to the main thread.
 */
package app.account

import app.ble.callback.ConnectionState
import app.ble.callback.DataCallback
import app.ble.callback.ToggleCallback
import app.ble.protocol.sync.GetSsnRsp
import app.ble.protocol.sync.Response
import app.device.status.BleConnectError
import app.device.status.ScanError
import app.member.http.buildUrl
import app.member.http.MemberApi.ResponseCallback
import com.lzy.okgo.request.PostRequest
import app.pen.util.PenConfig
import app.pen.util.ThreadUtil
import app.log.Logger
import com.torsatec.penblesdk.entity.BleDevice
import com.torsatec.recordpen.bean.ResponseBaseHttp
import com.torsatec.recordpen.bean.ResponseStringArrayList
import com.lzy.okgo.model.Response as HttpResponse
import android.os.Parcelable

class BindingPresenter(baseView: DeviceBindingView) : DevicePresenterBase(baseView) {
    /**
     * Recorder serial numbers from the last successful loadRecorders. Each success clears and
     * refills it, and setDevice filters against it. While it is empty, no scanned device is
     * reported.
     */
    private val serialNumbers = arrayListOf<String>()
    /**
     * Attempt counter for connectWithRetry. It is reset to 0 on CONNECTED and incremented at the
     * start of each attempt. The wait before the next attempt is 100 ms times this value. Traced:
     * a failure on attempt 1 sleeps 100 ms, attempt 2 sleeps 200 ms, and attempt 3 sleeps 300 ms
     * and then gives up.
     */
    private var retryCount = 0

    /**
     * Maps each Bluetooth connection state to an action; states not handled here do nothing.
     */
    override fun handleBtState(status: ConnectionState) {
        when (status) {
            ConnectionState.NONE -> {}
            ConnectionState.OFF -> {}
            ConnectionState.CONNECTING -> {
                val operation = bleClient.operation
                // scan(false) runs only when both adapter and scanner exist; release
                // applies the same guard.
                if (operation.bluetoothAdapter != null && operation.scanner != null) {
                    bleClient.scan(false)
                }
            }
            ConnectionState.TURNING_ON -> {}
            // ON starts the HTTP load, and that load starts the scan on success, so scanning never
            // begins before the serial list is known.
            ConnectionState.ON -> loadRecorders()
            // Bluetooth turning off closes the screen.
            ConnectionState.TURNING_OFF -> view?.finish()
            ConnectionState.CONNECTED -> {
                // With no device recorded, no connect attempt is made.
                if (bleClient.device != null) {
                    retryCount = 0
                    connectWithRetry()
                }
            }
            else -> {}
        }
    }

    override fun release() {
        val operation = bleClient.operation
        // Uses the same adapter-and-scanner guard as CONNECTING before stopping the scan, then
        // lets the base class release.
        if (operation.bluetoothAdapter != null && operation.scanner != null) {
            bleClient.scan(false)
        }
        super.release()
    }

    /**
     * Posts the login token to the recorder list endpoint. The callback fills serialNumbers on
     * success; on an unsuccessful body or a transport error it hands the raw response to the view.
     */
    fun loadRecorders() {
        val url = buildUrl("/recorder/member/getRecoders")
        val token = PenConfig.getInstance().loginToken
        val params = mapOf("token" to token)
        val callback = object : ResponseCallback<ResponseStringArrayList>(ResponseStringArrayList::class.java) {
            override fun onSuccess(response: HttpResponse<ResponseStringArrayList>) {
                super.onSuccess(response)

                val result = response.body()
                if (result.isSuccess()) {
                    serialNumbers.clear()
                    // Null data becomes an empty list, so the scan still starts but setDevice will
                    // match nothing.
                    for (n in result.data.orEmpty()) {
                        serialNumbers.add(n)
                    }

                    bleClient.scan(true)
                } else {
                    // An unsuccessful body is routed through onError, so the view sees it the same
                    // way as a transport error.
                    onError(response)
                }
            }

            override fun onError(response: HttpResponse<ResponseStringArrayList>) {
                super.onError(response)

                ThreadUtil.runOnMainThread { view?.onFileListLoaded(response) }
            }
        }

        PostRequest<ResponseStringArrayList>(url).tag(this).params(params).execute(callback)
    }

    /**
     * Starts one connect attempt with two callbacks: the toggle result handles failure, and the
     * data callback handles the reply. Both failure paths share the same backoff and three-attempt
     * limit.
     */
    private fun connectWithRetry() {
        retryCount++
        val toggleCallback = object : ToggleCallback {
            override fun onResult(success: Boolean) {
                // A successful toggle does nothing here; progress continues through the data
                // callback.
                if (!success) {
                    Thread.sleep(100L * retryCount)

                    // After the third failure, the bind state is cleared and the client
                    // disconnects only once that clear succeeds. The loading indicator is hidden
                    // either way.
                    if (retryCount >= 3) {
                        val cb = object : ToggleCallback {
                            override fun onResult(success: Boolean) {
                                if (success) {
                                    bleClient.disconnect()
                                }
                            }
                        }
                        bleClient.setBindState(false, cb)

                        ThreadUtil.runOnMainThread { view?.hideLoading() }
                    } else {
                        connectWithRetry()
                    }
                }
            }
        }
        val callback = object : DataCallback<Response> {
            override fun onData(d: Response?) {
                // A null reply skips binding and falls into the retry branch.
                val ssnRsp = d as GetSsnRsp?
                if (ssnRsp != null) {
                    // Relies on the device that was non-null when CONNECTED started this chain.
                    val device = bleClient.device!!
                    val sn = device.serialNumber
                    val ssn = ssnRsp.ssn
                    val url = buildUrl("/recorder/member/saveBinding")
                    val token = PenConfig.getInstance().loginToken
                    val params = mapOf("token" to token, "sn" to sn, "ssn" to ssn)
                    // The binding result is handled by BindDeviceCallback, which gets this
                    // presenter and the device's serial number.
                    val callback = BindDeviceCallback(this@BindingPresenter, device.serialNumber, ResponseBaseHttp::class.java as Class<ResponseBaseHttp<Parcelable>>)
                    PostRequest<ResponseBaseHttp<Parcelable>>(url).tag(this@BindingPresenter).params(params).execute(callback)
                } else {
                    // A missing reply is retried with the same delay and limit as a failed toggle.
                    Thread.sleep(100L * retryCount)

                    if (retryCount >= 3) {
                        val cb = object : ToggleCallback {
                            override fun onResult(success: Boolean) {
                                if (success) {
                                    bleClient.disconnect()
                                }
                            }
                        }
                        bleClient.setBindState(false, cb)

                        ThreadUtil.runOnMainThread { view?.hideLoading() }
                    } else {
                        connectWithRetry()
                    }
                }

            }
        }
        bleClient.connectDevice(toggleCallback, callback)
    }

    /**
     * Forwards the timestamp to the view's setFileSize on the main thread.
     */
    override fun setTimestamp(timestamp: Long) = ThreadUtil.runOnMainThread { view?.setFileSize(timestamp) }
    override fun setDevice(device: BleDevice) {
        Logger.debug(logTag, device.toString())
        // Every scanned device is logged, but only those whose serial number the server returned
        // are shown.
        if (serialNumbers.contains(device.serialNumber)) {
            ThreadUtil.runOnMainThread { view?.onDeviceConnected(device) }
        }
    }

    /**
     * Scan and connect failures go to the view unchanged on the main thread.
     */
    override fun handleCommand(scanFailed: ScanError) = ThreadUtil.runOnMainThread { view?.onScanFailed(scanFailed) }
    override fun handleConnectFailure(connectBleFailed: BleConnectError) = ThreadUtil.runOnMainThread { view?.onConnectFailed(connectBleFailed) }
}

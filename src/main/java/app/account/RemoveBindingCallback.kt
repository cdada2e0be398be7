/*
 * Finishes an unbind once the device toggle reports, all on the main thread. On success it clears
 * the database-initialized flag and stops or restarts auto-connect, depending on whether bound
 * addresses remain. It then posts removeBinding to the server and disconnects a connected client.
 * On failure it puts the serial number back among the bound addresses. In both cases auto-connect
 * is re-enabled and the view gets the result.
 */
package app.account

import app.ble.callback.ToggleCallback
import app.member.http.buildUrl
import app.pen.util.AutoConnectManager
import app.lifecycle.DbInitFlags
import com.lzy.okgo.request.PostRequest
import app.pen.util.PenConfig
import app.pen.util.ThreadUtil
import com.torsatec.recordpen.bean.ResponseBaseHttp

class RemoveBindingCallback(private val presenter: ConnectionPresenter, private val serialNumber: String) : ToggleCallback {

    override fun onResult(success: Boolean) {
        ThreadUtil.runOnMainThread {
            if (success) {
                DbInitFlags.initialized = false

                // With no bound addresses left there is nothing to reconnect to, so auto-connect
                // stops instead of restarting.
                if (AutoConnectManager.getInstance().boundAddresses.isEmpty()) {
                    AutoConnectManager.getInstance().stopAutoConnect()
                } else {
                    AutoConnectManager.getInstance().startAutoConnect()
                }

                val url = buildUrl("/recorder/member/removeBinding")
                val token = PenConfig.getInstance().loginToken
                val params = mapOf("token" to token, "sn" to serialNumber)

                PostRequest<ResponseBaseHttp<android.os.Parcelable>>(url).tag("not cancel").params(params).execute(UnbindDeviceCallback(ResponseBaseHttp::class.java as Class<ResponseBaseHttp<android.os.Parcelable>>))

                if (presenter.bleClient.isConnected) {
                    presenter.bleClient.disconnect()
                }
            } else {
                // Re-adds the serial number so the device stays among the bound addresses when the
                // unbind toggle fails.
                AutoConnectManager.getInstance().boundAddresses.add(serialNumber)
            }

            AutoConnectManager.getInstance().disabled = false

            presenter.view?.setUpdating(success)
        }
    }
}

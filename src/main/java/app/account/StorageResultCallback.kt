/*
 * Casts a device reply to GetLedStatusRsp and passes it, possibly null, to the connection view on
 * the main thread.
 */
package app.account

import app.ble.callback.DataCallback
import app.ble.protocol.sync.GetLedStatusRsp
import app.ble.protocol.sync.Response
import app.pen.util.ThreadUtil

class StorageResultCallback(private val presenter: ConnectionPresenter) : DataCallback<Response> {

    override fun onData(d: Response?) {
        val ledStatus = d as GetLedStatusRsp?
        ThreadUtil.runOnMainThread { presenter.view?.onDeviceLedStatus(ledStatus) }
    }
}

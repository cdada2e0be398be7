package app.account

import app.ble.callback.DataCallback
import app.ble.protocol.sync.StorageRsp
import app.ble.protocol.sync.Response
import app.pen.util.ThreadUtil

/**
 * Reply of the storage query (6), posted to the view on the main thread.
 */
class SuccessForwarder(val presenter: ConnectionPresenter) : DataCallback<Response> {
    override fun onData(response: Response?) {
        ThreadUtil.runOnMainThread { presenter.view?.onDeviceStorage(response as StorageRsp?) }
    }
}

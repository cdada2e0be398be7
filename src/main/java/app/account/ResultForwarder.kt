package app.account

import app.ble.callback.DataCallback
import app.ble.protocol.sync.GetStateRsp
import app.ble.protocol.sync.Response
import app.pen.util.ThreadUtil

/**
 * Reply of the state query (3), posted to the view on the main thread.
 */
class ResultForwarder(val presenter: ConnectionPresenter) : DataCallback<Response> {
    override fun onData(response: Response?) {
        ThreadUtil.runOnMainThread { presenter.view?.onDeviceStatus(response as GetStateRsp?) }
    }
}

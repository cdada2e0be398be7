package app.account

import app.ble.callback.DataCallback
import app.ble.protocol.sync.Response
import app.ble.protocol.sync.StorageRsp
import app.pen.util.ThreadUtil

/**
 * Storage reply (6) of the pen; posted to the view on the main thread.
 */
class StorageEventHandler<R : Response>(val presenter: PenConnectionPresenter) : DataCallback<R> {
    override fun onData(response: R?) {
        ThreadUtil.runOnMainThread(ProgressRunnable(this, response as StorageRsp?))
    }
}

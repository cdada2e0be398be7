package app.account

import app.ble.callback.DataCallback
import app.ble.protocol.sync.GetLedStatus2Rsp
import app.ble.protocol.sync.Response
import app.pen.util.ThreadUtil

/**
 * Reply of the LED switch (34), posted to the view on the main thread.
 */
class LedStatusEventHandler<R : Response>(val presenter: ConnectionPresenter) : DataCallback<R> {
    override fun onData(response: R?) {
        ThreadUtil.runOnMainThread(LedStatusRunnable(this, response as GetLedStatus2Rsp?))
    }
}

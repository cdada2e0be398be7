/*
 * A data callback that casts each response to PrivacySetRsp and runs a ResponseNotifier, built
 * from this listener and that response, on the main thread.
 */
package app.account

import app.ble.protocol.sync.PrivacySetRsp
import app.ble.protocol.sync.Response
import app.ble.callback.DataCallback
import app.pen.util.ThreadUtil

class ConnectionStatusListener<R : Response>(val gateway: ConnectionPresenter) : DataCallback<R> {

    override fun onData(response: R) {
        ThreadUtil.runOnMainThread(ResponseNotifier(this, response as PrivacySetRsp?))
    }
}

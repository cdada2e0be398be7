/*
 * Receives a session-list reply from the pen and posts it to the main thread, where
 * NotifyListRunnable hands its file list to the presenter's view.
 */
package app.account

import app.ble.callback.DataCallback
import app.ble.protocol.sync.GetRecSessionsRsp
import app.ble.protocol.sync.Response
import app.pen.util.ThreadUtil

class ListEventHandler<R : Response>(val presenter: PenConnectionPresenter) :
    DataCallback<R> {

    override fun onData(response: R?) {
        // A reply of any other Response type throws ClassCastException here; null passes through.
        val syncFileList = response as GetRecSessionsRsp?
        ThreadUtil.runOnMainThread(NotifyListRunnable(this, syncFileList))
    }
}

/*
 * Device data callback that moves each reply to the main thread and hands it to the presenter's
 * view through NotifyResultTask.
 */
package app.mine.page

import app.ble.callback.DataCallback
import app.ble.protocol.sync.Response
import app.ble.protocol.sync.SyncRecFileDelRsp
import app.pen.util.ThreadUtil

internal class ResultDispatcher<R:Response>(val presenter: SyncPresenter):DataCallback<R>{
    override fun onData(data: R?) {
        // A non-null reply that is not a SyncRecFileDelRsp makes this cast throw.
        ThreadUtil.runOnMainThread(NotifyResultTask(this,data as SyncRecFileDelRsp?))
    }

}

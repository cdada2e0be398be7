/*
 * When run, hands a session-list reply's file list to the presenter's view.
 */
package app.account

import app.ble.protocol.sync.GetRecSessionsRsp

class NotifyListRunnable(
    val listEventHandler: ListEventHandler<*>,
    val penMessage: GetRecSessionsRsp?
) : Runnable {

    override fun run() {
        // penMessage!! throws if the handler received a null reply.
        listEventHandler.presenter.view?.onFilesLoaded(
            penMessage!!.fileList
        )
    }
}

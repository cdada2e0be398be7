/*
 * Runs on the main thread and passes a delete reply, or null, to the presenter's current view, if
 * one exists.
 */
package app.mine.page

import app.ble.protocol.sync.SyncRecFileDelRsp

internal class NotifyResultTask(val presenter:ResultDispatcher<*>,val res:SyncRecFileDelRsp?):Runnable {
    override fun run() {
        presenter.presenter.view?.showFile(res)
    }

}

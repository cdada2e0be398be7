/*
 * Hands a delete-sync response, which may be null, to the presenter's view through showFile.
 */
package app.mine.page

import app.ble.protocol.sync.SyncRecFileDelRsp

class NotifyViewRunnable(
    private val presenter: FileSyncPresenter,
    private val rsp: SyncRecFileDelRsp?
) : Runnable {
    override fun run() {
        presenter.view?.showFile(rsp)
    }
}

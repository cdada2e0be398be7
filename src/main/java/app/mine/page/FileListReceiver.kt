/*
 * Receives a recording-session list and passes it to FileSyncPresenter.processFileList, keyed by
 * the connected device's serial number, then shows the empty state.
 */
package app.mine.page

import app.ble.callback.DataCallback
import app.ble.protocol.sync.GetRecSessionsRsp
import app.ble.protocol.sync.Response
import app.log.Logger

class FileListReceiver<R : Response>(private val presenter: FileSyncPresenter) :
        DataCallback<R> {
    override fun onData(d: R?) {
        val rsp: GetRecSessionsRsp? = d as GetRecSessionsRsp?
        val sn: String = presenter.bleClient.device!!.serialNumber
        Logger.log(presenter.logTag, "fileList size:" + rsp!!.fileList.size)
        presenter.processFileList(sn, rsp.fileList)
        presenter.view?.showEmptyState()
    }
}

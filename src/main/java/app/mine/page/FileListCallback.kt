/*
 * Handles a file-list response by passing the files to FileSyncPresenter.processFileList, keyed by
 * the scanner's userId, but only when the response is non-null with status 0.
 */
package app.mine.page

import app.ble.callback.ResultCallback
import app.ble.protocol.response.BaseRspPkg
import app.ble.protocol.response.GetFileListRsp
import com.torsatec.penblesdk.entity.BleFile

class FileListCallback<R : BaseRspPkg?>(private val presenter: FileSyncPresenter) :
        ResultCallback<R> {
    override fun onResult(d: R) {
        val rsp: GetFileListRsp? = d as GetFileListRsp?
        if (rsp != null && rsp.status == 0) {
            val files: ArrayList<BleFile> = rsp.files
            presenter.processFileList(presenter.bleScanner.userId, files)
        }
        // Runs for every response, including a null one or a non-zero status, after any
        // processing.
        presenter.view?.showEmptyState()
    }
}

package app.account

import app.ble.callback.DataCallback
import app.ble.protocol.sync.ClearRecordFileRsp
import app.ble.protocol.sync.Response
import app.pen.util.ThreadUtil

/**
 * Reply of the delete-all command (104), posted to the view on the main thread.
 */
class ClearFilesErrorHandler(val presenter: PenConnectionPresenter) : DataCallback<Response> {
    override fun onData(response: Response?) {
        ThreadUtil.runOnMainThread { presenter.view?.onGattResult(response as ClearRecordFileRsp?) }
    }
}

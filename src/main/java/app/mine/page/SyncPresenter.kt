package app.mine.page

import app.ble.callback.DataCallback
import app.ble.callback.ToggleCallback
import app.ble.protocol.sync.Response
import app.ble.protocol.sync.SyncRecFileDelRsp
import app.pen.util.ThreadUtil

/**
 * Sync presenter of the search page: adds the device delete.
 */
class SyncPresenter(proxy:SyncView):BaseSyncPresenter(proxy) {

    /**
     * Asks the pen to delete the record, as FileSyncPresenter.onTimeUpdate does for the list page;
     * the reply, or null when the request fails, goes to the view's showFile on the main thread.
     */
    fun deleteRecord(sessionId: Long) {
        bleClient.deleteRecordFile(sessionId, object : ToggleCallback {
            override fun onResult(result: Boolean) {
                if (!result) ThreadUtil.runOnMainThread { view?.showFile(null) }
            }
        }, object : DataCallback<Response> {
            override fun onData(d: Response?) {
                ThreadUtil.runOnMainThread { view?.showFile(d as SyncRecFileDelRsp?) }
            }
        })
    }
}

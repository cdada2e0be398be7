package app.account

import app.ble.callback.DataCallback
import app.ble.callback.ToggleCallback
import app.ble.protocol.sync.Response
import app.ble.protocol.sync.SyncRecFileDelRsp
import app.pen.util.ThreadUtil

/**
 * Presenter of the pen storage screen; showFreeSpace deletes one recording (31) on the pen and
 * hands the reply, or null when the command failed, to onVersionResult.
 */
class PenConnectionPresenter(view: FileListView) : BaseStoragePresenter(view) {
    override fun showFreeSpace(l: Long) {
        val failed = ToggleCallback { if (!it) ThreadUtil.runOnMainThread { view?.onVersionResult(null) } }
        if (!bleClient.deleteRecordFile(l, failed,
                DataCallback<Response> { ThreadUtil.runOnMainThread { view?.onVersionResult(it as SyncRecFileDelRsp?) } })) {
            failed.onResult(false)
        }
    }
}

/*
 * Handles whether a sync request was sent: it clears syncRequested, does nothing more on true, and
 * on false fails with an interruption if stopRequested was set or otherwise stops the sync and
 * reports a send failure.
 */
package app.ble.filesync

import app.ble.callback.ToggleCallback

class SyncResultCallback(val owner: BleFileSyncManager) : ToggleCallback {
    override fun onResult(t: Boolean) {
        owner.syncRequested = false

        if (!t) {
            if (owner.stopRequested) {
                owner.stopRequested = false
                CacheFileWriter.getInstance().close()
                owner.failSync(BleFileSyncManager.SyncError.ERROR_SYNC_INTERRUPTION)
            } else {
                val error = BleFileSyncManager.SyncError.ERROR_BT_SEND_FAIL
                val file = owner.currentFile
                owner.stopSync()
                file?.let { owner.reportSyncError(it, error) }
            }
        }
    }

}

/*
 * Runs when the transfer stream closes: it closes the cache writer first, fails with a save error
 * if that fails, and for code 2 stops the sync, reporting an interruption only when syncing was
 * still set; other codes do nothing more.
 */
package app.ble.filesync

import app.audio.stream.Closer
import app.log.Logger

class SyncFinishCallback(val owner: BleFileSyncManager) : Closer {

    override fun close(code: Int) {
        Logger.warn(owner.logTag, "FinishCallBack：code=$code")

        if (!CacheFileWriter.getInstance().close()) {
            owner.failSync(BleFileSyncManager.SyncError.ERROR_FILE_SAVE_ERROR)
            return
        }

        // code 2: sync stopped
        when (code) {
            2 -> {
                if (owner.syncing) {
                    val error = BleFileSyncManager.SyncError.ERROR_SYNC_INTERRUPTION
                    val file = owner.currentFile
                    owner.stopSync()
                    file?.let { owner.reportSyncError(it, error) }
                } else {
                    owner.stopSync()
                }
            }
        }
    }
}

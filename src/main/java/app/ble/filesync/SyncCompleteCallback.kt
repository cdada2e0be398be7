/*
 * Finishes a file transfer on the tail response: it closes the cache writer, records the reported
 * CRC on the current file through RecordFilesDao, then merges cache files when resumeFlag is 0 or
 * starts another BLE sync otherwise.
 */
package app.ble.filesync

import app.ble.callback.DataCallback
import app.ble.protocol.sync.Response
import app.ble.protocol.sync.SyncFileTailRsp
import app.db.RecordFilesDao

class SyncCompleteCallback<R : Response>(
    val owner: BleFileSyncManager,
    val resumeFlag: Long
) : DataCallback<Response> {
    override fun onData(data: Response?) {
        val response = data as SyncFileTailRsp?

        if (owner.cacheFiles != null) {
            owner.stopRequested = false

            // A tail from another session is dropped without touching the writer, though
            // stopRequested has already been cleared above.
            if (response!!.sessionId == owner.currentFile!!.sessionId) {

                if (!CacheFileWriter.getInstance().close()) {
                    owner.failSync(BleFileSyncManager.SyncError.ERROR_FILE_SAVE_ERROR)
                } else {
                    owner.currentFile!!.let {
                        it.fileCrc = response.crc
                        RecordFilesDao.updateLevel(it)
                    }

                    if (resumeFlag == 0L) {
                        owner.mergeCacheFiles()
                    } else {
                        owner.startBleSync()
                    }
                }
            }
        }
    }
}

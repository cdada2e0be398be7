/*
 * Saves the byte count reached into the cache record, then reports progress with a speed of bytes
 * received since offset over the time since the timer started.
 */
package app.ble.filesync

import app.ble.protocol.response.FileSyncContentRsp
import app.db.RecordFilesDao

class SyncSpeedUpdateTask(
    val parent: SyncProgressCallback<*>,
    val result: FileSyncContentRsp,
    val progress: Float
) : Runnable {
    override fun run() {
        val owner = parent.owner
        val cacheFile = owner.cacheFiles!!
        cacheFile.syncProgress = result.offset + result.length + owner.cachedBytes - parent.offset
        RecordFilesDao.saveCacheFile(cacheFile)

        parent.owner.currentFile?.apply {
            // Kilobytes per second, e.g. 102400 bytes over 2000 ms gives 100 / 2 = 50.
            val syncSpeed = (result.offset - parent.offset + result.length) / 1024.0 /
                    ((System.currentTimeMillis() - parent.timer.element) / 1000.0)

            parent.owner.reportProgress(this, progress, syncSpeed.toFloat())
        }
    }
}

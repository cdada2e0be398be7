/*
 * Persists and reports one progress sample taken by CacheWriteCallback, on a separate thread. The
 * saved syncProgress includes cachedBytes, and RecordFilesDao stores it before the current file's
 * progress is reported.
 */
package app.ble.filesync

import app.db.RecordFilesDao

class SyncProgressTask(
    val cacheWriteCallback: CacheWriteCallback<*>,
    val offset: Long,
    val buffer: ByteArray,
    val progress: Float
) : Runnable {
    override fun run() {
        val cacheFiles = cacheWriteCallback.session.cacheFiles!!
        cacheFiles.syncProgress = offset + buffer.size + cacheWriteCallback.session.cachedBytes - cacheWriteCallback.baseOffset
        RecordFilesDao.saveCacheFile(cacheFiles)
        val currentFile = cacheWriteCallback.session.currentFile
        if (currentFile != null) {
            // Speed counts only bytes since baseOffset, without cachedBytes. For example, 2048
            // bytes in 2000 ms gives 1 KB/s.
            val writerTotal: Long = offset + buffer.size - cacheWriteCallback.baseOffset
            val now = System.currentTimeMillis()
            cacheWriteCallback.session.apply {
                // transfer speed in KB/s since the sync started
                reportProgress(currentFile, progress, (writerTotal / 1024.0 / ((now - cacheWriteCallback.startTime.element) / 1000.0)).toFloat())
            }
        }
    }
}

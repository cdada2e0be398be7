/*
 * While the session is syncing, appends each byte chunk an audio Sink delivers to the shared
 * CacheFileWriter and hands throttled progress to a SyncProgressTask on another thread. startTime
 * is shared by reference and is set at the first successful write. A failed write stops the sync.
 */
package app.ble.filesync

import app.audio.stream.Sink
import app.log.Logger
import app.pen.util.ThreadUtil
import kotlin.jvm.internal.Ref

class CacheWriteCallback<D>(
    val session: BleFileSyncManager,
    val startTime: Ref.LongRef,
    val baseOffset: Long
    ) : Sink<ByteArray> {

    override fun write(input: ByteArray?, inputOffset: Long) {
        val offset: Long = inputOffset
        val session = session
        if (!session.syncing) return

        val cacheFiles = session.cacheFiles ?: return

        val buffer = input!!
        if (CacheFileWriter.getInstance().write(buffer)) {
            Logger.debug(session.logTag, "setOriginalDataCallBack-start:${offset}")
            val currentTime = System.currentTimeMillis()
            if (startTime.element < 0L) {
                startTime.element = currentTime
            }
            val writerTotal: Float = (offset + buffer.size + session.cachedBytes - baseOffset).toFloat()
            val progress: Float = (writerTotal / cacheFiles.fileSize) * 100.0f
            // Reports once progress has risen by more than one point and more than a second has
            // passed, or at exactly 0.5 or 100. For example, fileSize 1000 and one 20-byte chunk
            // from zero gives 2.
            if ((progress - session.lastProgress) > 1.0f && (currentTime - session.lastReportTime) > 1000L || progress == 0.5f || progress == 100f) {
                session.lastProgress = progress
                session.lastReportTime = currentTime
                ThreadUtil.runOnThread(SyncProgressTask(this, offset, buffer, progress), "refresh syncProgress")
            }
        } else {
            session.stopSyncFile(true)
        }
    }
}

/*
 * Handles content packets of a file transfer: ordinary packets are appended to the cache file and
 * trigger throttled progress reports run by SyncSpeedUpdateTask, while the last packet closes the
 * writer, saves the current file and then merges caches or restarts BLE sync according to
 * resumeFlag.
 */
package app.ble.filesync

import app.ble.callback.ResultCallback
import app.ble.protocol.response.BaseRspPkg
import app.ble.protocol.response.FileSyncContentRsp
import app.db.RecordFilesDao
import app.log.Logger
import app.pen.util.ThreadUtil
import kotlin.jvm.internal.Ref

class SyncProgressCallback<R : BaseRspPkg>(
    val owner: BleFileSyncManager,
    val resumeFlag: Long,
    val timer: Ref.LongRef,
    val offset: Long
) : ResultCallback<BaseRspPkg> {

    override fun onResult(rspPkg: BaseRspPkg?) {
        val syncRsp = rspPkg as FileSyncContentRsp?
        syncRsp?.also {
            // last == 1 marks the final packet of the file
            if (syncRsp.last == 1) {
                owner.stopRequested = false
                if (syncRsp.sessionId != owner.currentFile!!.sessionId) {
                    return
                }
                if (!CacheFileWriter.getInstance().close())
                    owner.failSync(BleFileSyncManager.SyncError.ERROR_FILE_SAVE_ERROR)
                else {
                    RecordFilesDao.updateLevel(owner.currentFile!!)
                    if (resumeFlag == 0L) {
                        owner.mergeCacheFiles()
                    } else {
                        owner.startBleSync()
                    }
                }
            } else {
                // Packets are written only while syncing with a cache target present; a failed
                // write stops the file sync.
                if (owner.syncing && owner.cacheFiles != null) {
                    if (!CacheFileWriter.getInstance().write(syncRsp.content))
                        owner.stopSyncFile(true)
                    else {
                        Logger.debug(owner.logTag, "setOriginalDataCallBack-start:${syncRsp.offset}")

                        // A negative timer means nothing was written yet; the first write stores
                        // the start time that SyncSpeedUpdateTask measures speed from.
                        if (timer.element < 0) {
                            timer.element = System.currentTimeMillis()
                        }

                        // Progress counts bytes through this packet plus cachedBytes minus offset,
                        // e.g. offset 1000, packet at 3000 with length 1000, cachedBytes 2000 and
                        // size 10000 give 50.
                        val currentProgress = (syncRsp.offset + syncRsp.length + owner.cachedBytes - offset) / owner.cacheFiles!!.fileSize.toFloat() * 100
                        // A report needs a rise of more than one point and more than 1000 ms since
                        // the last report, or progress of exactly 0.5 or 100.
                        if ((currentProgress - owner.lastProgress > 1f
                                && System.currentTimeMillis() - owner.lastReportTime > 1000L)
                            || currentProgress == 0.5f || currentProgress == 100f) {

                            owner.lastProgress = currentProgress
                            owner.lastReportTime = System.currentTimeMillis()

                            ThreadUtil.runOnThread(
                                SyncSpeedUpdateTask(
                                    this,
                                    syncRsp,
                                    currentProgress
                                ), "refresh syncProgress"
                            )
                        }

                    }
                }
            }

        }
    }
}

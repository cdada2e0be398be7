/*
 * Handles the device's reply to a sync status request: status 0 opens the cache file and reports
 * starting progress, other statuses stop the sync and report an error, and a null reply either
 * fails or is reported depending on stopRequested.
 */
package app.ble.filesync

import app.ble.callback.ResultCallback
import app.ble.protocol.response.BaseRspPkg
import app.ble.protocol.response.FileSyncStatusRsp

class SyncDataCallback<R : BaseRspPkg>(
    val owner: BleFileSyncManager,
    val suffix: Long
) : ResultCallback<BaseRspPkg> {
    override fun onResult(rspPkg: BaseRspPkg?) {
        val syncRsp = rspPkg as FileSyncStatusRsp?
        owner.syncRequested = false
        // also returns the reply itself, so the branch after the elvis runs only for a null reply.
        syncRsp?.also {
            owner.stopRequested = true
            // status 0: sync allowed, 2: session does not exist, other: device error
            when (syncRsp.status) {
                0 -> {
                    // Opens fileDirPath with suffix appended; on failure the file sync stops and
                    // the return skips the progress report.
                    if (!CacheFileWriter.getInstance().open(
                            "${owner.cacheFiles!!.fileDirPath}$suffix"
                        )
                    ) {
                        owner.stopSyncFile(true)
                        return
                    }
                    // Starting progress is the share already cached, e.g. 2500 of 10000 bytes
                    // gives 25.
                    owner.reportProgress(
                        owner.currentFile!!,
                        owner.cachedBytes / owner.cacheFiles!!.fileSize.toFloat() * 100,
                        -1f
                    )
                }
                2 -> {
                    val error = BleFileSyncManager.SyncError.ERROR_BT_SESSION_NOT_EXIST
                    // The current file is read before stopSync and the error is reported against
                    // it afterwards.
                    val file = owner.currentFile
                    owner.stopSync()
                    file?.let { owner.reportSyncError(it, error) }
                }
                else -> {
                    val error = BleFileSyncManager.SyncError.ERROR_BT_DEVICE_ERROR
                    val file = owner.currentFile
                    owner.stopSync()
                    file?.let { owner.reportSyncError(it, error) }
                }
            }
        } ?: if (owner.stopRequested) {
            owner.stopRequested = false
            CacheFileWriter.getInstance().close()
            owner.failSync(BleFileSyncManager.SyncError.ERROR_SYNC_INTERRUPTION)
        } else {
            val error =  BleFileSyncManager.SyncError.ERROR_BT_SEND_FAIL
            val file = owner.currentFile
            owner.stopSync()
            file?.let { owner.reportSyncError(it, error) }
        }
    }
}

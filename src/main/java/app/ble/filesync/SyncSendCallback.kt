/*
 * Handles the head response that opens a file transfer, only while a cache target exists: status 0
 * opens the cache file and reports starting progress, while status 2 and other statuses end the
 * sync through failSync with session-missing or device errors.
 */
package app.ble.filesync

import app.ble.callback.DataCallback
import app.ble.protocol.sync.Response
import app.ble.protocol.sync.SyncFileHeadRsp

class SyncSendCallback<R : Response>(
    val owner: BleFileSyncManager,
    val suffix: Long
) : DataCallback<Response> {

    override fun onData(data: Response?) {
        val response = data as SyncFileHeadRsp?
        if (owner.cacheFiles != null) {
            // Set before the status check so that a later null or false result in SyncDataCallback
            // or SyncResultCallback counts as an interruption.
            owner.stopRequested = true

            // status 0: sync allowed, 2: session does not exist, other: device error
            when (response!!.status) {
                0 -> {
                    if (!CacheFileWriter.getInstance().open(
                            "${owner.cacheFiles!!.fileDirPath}$suffix"
                        )
                    ) {
                        owner.stopSyncFile(true)
                        return
                    }
                    owner.reportProgress(
                        owner.currentFile!!,
                        owner.cachedBytes / owner.cacheFiles!!.fileSize.toFloat() * 100,
                        -1f
                    )
                }
                2 ->
                    owner.failSync(BleFileSyncManager.SyncError.ERROR_BT_SESSION_NOT_EXIST)
                else ->
                    owner.failSync(BleFileSyncManager.SyncError.ERROR_BT_DEVICE_ERROR)
            }
        }
    }
}

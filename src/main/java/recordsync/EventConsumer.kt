/*
 * Reacts to sync events only while the owner is started. A finished comparison, a sync error or a
 * delete error for the owner's current record sends a stop message with both flags true. Sync
 * errors with ordinal 6 also show a warning and delete the affected record. Delete errors show a
 * toast chosen by status. Other event types are ignored.
 */
package recordsync

import app.db.RecordFilesDao
import app.pen.util.SyncEventBus
import app.pen.util.getApp
import com.torsatec.record.pen.R
import app.util.AppUtils.showWarningToast as warnToast
import io.reactivex.functions.Consumer

class EventConsumer(private val owner: SyncRecordUtils) : Consumer<Any> {
    override fun accept(it: Any) {
        if (owner.isStarted) {
            if (it is SyncEventBus.DeviceFileSyncCompare) {
                if (it.recordFiles == owner.recordFile) {
                    owner.sendStopMessage(true, true)
                }
            } else if (it is SyncEventBus.DeviceFileSyncError) {
                val recordFiles = it.recordFiles
                // The match is by the enum constant's position, so the check depends on the
                // declaration order of that enum.
                if (it.error.ordinal == 6) {
                    warnToast(
                        getApp().getString(R.string.deviceNotCompareCurrentSession)
                    )
                    RecordFilesDao.delete(recordFiles)
                }

                // This comparison still runs after a deletion above, so a deleted current record
                // also stops the sync.
                if (recordFiles == owner.recordFile) {
                    owner.sendStopMessage(true, true)
                }
            } else if (it is SyncEventBus.DeviceFileSyncDeleteError) {
                // Statuses 1 to 3 pick specific messages; any other status falls back to the
                // generic delete-failure toast.
                when (it.status) {
                    1 -> warnToast(getApp().getString(R.string.deviceRecordFileNotDeleted))
                    2 -> warnToast(getApp().getString(R.string.deviceStarFileNotDeleted))
                    3 -> warnToast(getApp().getString(R.string.devicePlayFileNotDeleted))
                    else -> warnToast(getApp().getString(R.string.deviceFileDeleteFail))
                }


                if (it.recordFiles == owner.recordFile) {
                    owner.sendStopMessage(true, true)
                }
            }
        }
    }
}

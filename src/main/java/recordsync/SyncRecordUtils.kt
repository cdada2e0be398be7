package recordsync

import com.torsatec.record.pen.core.bean.db.RecordCacheFiles

/**
 * The live recording that the pen streams to the app; set while it runs.
 */
class SyncRecordUtils private constructor() {

    @Volatile
    var isStarted = false

    /** The transcription period granted for the live record, its cache row and its size on the pen. */
    var transformId: Long = 0
    var cacheFile: RecordCacheFiles? = null
    var remoteFileSize: Long = 0

    companion object {
        private val instance = SyncRecordUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}

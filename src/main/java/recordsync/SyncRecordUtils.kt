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

    /** The record the live recording writes into. */
    var recordFile: com.torsatec.record.pen.core.bean.db.RecordFiles? = null

    /** Milliseconds recorded so far. */
    var recordProgress = 0L

    /** Start of the live recording whose transcription time is still to be reported; 0 once reported. */
    var lastSyncTime = 0L

    /** Milliseconds used of the 300 s transcription countdown. */
    var countdownMillis = 0L

    val isCountdownExpired: Boolean get() = countdownMillis >= 300_000L

    /** Asks to stop the live recording: announces BeginStop for its record (the pen side is the missing live engine's). */
    fun stopRecord() {
        val file = recordFile ?: return
        app.pen.util.SyncEventBus.INSTANCE.emit(app.pen.util.SyncEventBus.BeginStop(file.sn, file.sessionId))
    }

    companion object {
        private val instance = SyncRecordUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}

package recordsync

/**
 * The live recording that the pen streams to the app; set while it runs.
 */
class SyncRecordUtils private constructor() {

    @Volatile
    var isStarted = false

    /** The record the live recording writes into. */
    var recordFile: com.torsatec.record.pen.core.bean.db.RecordFiles? = null

    /** Milliseconds recorded so far. */
    var recordProgress = 0L

    /** Start of the live recording whose transcription time is still to be reported; 0 once reported. */
    var lastSyncTime = 0L

    /** Milliseconds used of the 300 s transcription countdown. */
    var countdownMillis = 0L

    val isCountdownExpired: Boolean get() = countdownMillis >= 300_000L

    companion object {
        private val instance = SyncRecordUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}

package recordsync

/**
 * The live recording that the pen streams to the app; set while it runs.
 */
class SyncRecordUtils private constructor() {

    @Volatile
    var isStarted = false

    /** The record the live recording writes into. */
    var recordFile: com.torsatec.record.pen.core.bean.db.RecordFiles? = null

    companion object {
        private val instance = SyncRecordUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}

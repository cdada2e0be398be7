package app.stt.online

/**
 * Transcription of a stored record file, segment by segment; set while it runs.
 */
class FileSttModel private constructor() {

    @Volatile
    var isStart = false

    /** The record being transcribed. */
    var recordFiles: com.torsatec.record.pen.core.bean.db.RecordFiles? = null

    companion object {
        private val instance = FileSttModel()

        @JvmStatic
        fun getInstance() = instance
    }
}

package app.stt.online

import com.torsatec.recordpen.bean.ResponseTransform

/**
 * Real-time transcription of a record over the online engines; set while it runs.
 */
class FileSttOnline private constructor() {

    @Volatile
    var isSemanticRunning = false

    var transformPeriodBean: ResponseTransform.GetTransformPeriodBean? = null

    /** The record the live engine (missing) is transcribing. */
    var currentLoop: com.torsatec.record.pen.core.bean.db.RecordFiles? = null

    companion object {
        private val instance = FileSttOnline()

        @JvmStatic
        fun getInstance() = instance
    }
}

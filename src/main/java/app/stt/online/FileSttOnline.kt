package app.stt.online

/**
 * Real-time transcription of a record over the online engines; set while it runs.
 */
class FileSttOnline private constructor() {

    @Volatile
    var isSemanticRunning = false

    companion object {
        private val instance = FileSttOnline()

        @JvmStatic
        fun getInstance() = instance
    }
}

package app.stt.online

/**
 * Transcription of a stored record file, segment by segment; set while it runs.
 */
class FileSttModel private constructor() {

    @Volatile
    var isStart = false

    companion object {
        private val instance = FileSttModel()

        @JvmStatic
        fun getInstance() = instance
    }
}

package recordsync

/**
 * The live recording that the pen streams to the app; set while it runs.
 */
class SyncRecordUtils private constructor() {

    @Volatile
    var isStarted = false

    companion object {
        private val instance = SyncRecordUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}

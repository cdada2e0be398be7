package app.stt.online

/**
 * One stretch of a record's Opus file still to transcribe, as byte offsets into the file.
 */
data class SttRecord(
    val recordId: Long,
    val sn: String,
    val filePath: String,
    var startTime: Long,
    var bffStartOffset: Long,
    var bffEndOffset: Long,
    var isOutTime: Boolean,
    var isFinish: Boolean,
    var isProcessed: Boolean,
    val audioChannelCount: Int,
    /** Noise suppression and gain control while the converters read the file. */
    val enableFilter: Boolean = false
)

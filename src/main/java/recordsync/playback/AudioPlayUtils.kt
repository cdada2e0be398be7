/*
 * Holds the mutable state shared by one playback of a RecordFiles entry. FilePlayTask's read loop
 * runs only while executor is non-null and not shut down, reads seekPosition and pendingSpeed as
 * one-shot requests, keeps position as a byte offset into the file, and creates and then clears
 * the processor instances and their handles.
 */
package recordsync.playback

import com.torsatec.record.pen.core.bean.db.RecordFiles
import com.torsatec.record.pen.core.utils.external.AutomaticGainControlUtils
import com.torsatec.record.pen.core.utils.external.NoiseSuppressorUtils
import java.util.concurrent.ThreadPoolExecutor

class AudioPlayUtils(val recordFile: RecordFiles, var listener: PlayListener?) {
    var executor: ThreadPoolExecutor? = null
    val tag: String = AudioPlayUtils::class.java.simpleName
    var noiseSuppressor: NoiseSuppressorUtils? = null
    var gainControl: AutomaticGainControlUtils? = null

    var noiseSuppressorHandle: Long = 0
    var gainControlHandle: Long = 0
    var position: Long = 0
    var startTimeMillis: Long = 0
    // a negative value means no seek is pending
    var seekPosition: Long = -1
    // a non-positive value means no speed change is pending
    var pendingSpeed: Float = -1f

    interface PlayListener {
        fun onPlayComplete(recordFiles: RecordFiles)
        fun onPlayProgress(recordFiles: RecordFiles, progress: Long)
    }
}

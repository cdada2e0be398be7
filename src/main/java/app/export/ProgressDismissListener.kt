/*
 * Runs the same per-type stop as on cancel, but on every dismissal of the dialog. Type 1 stops the
 * MP3 converter, type 2 shuts down and drops the Opus executor, and other values stop the WAV
 * conversion.
 */
package app.export

import android.content.DialogInterface
import app.audio.mp3.Mp3Converter
import app.audio.mp3.OpusConverter
import app.audio.mp3.WavUtils
import app.pen.util.PenConfig

class ProgressDismissListener(
    private val cancelAction: Mp3Converter,
    private val downloadTask: OpusConverter,
    private val fallbackAction: WavUtils
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        when (PenConfig.requireInstance().shareAudioType) {
            1 -> cancelAction.stop()
            2 -> {
                // Clearing the executor after shutdown means a later dismissal finds null and does
                // nothing here.
                downloadTask.executor?.shutdown()
                downloadTask.executor = null
            }
            else -> fallbackAction.stopConversion()
        }
    }
}

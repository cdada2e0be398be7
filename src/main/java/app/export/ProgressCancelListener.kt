/*
 * When the progress dialog is cancelled, this stops the converter matching the configured share
 * audio type. Type 1 stops the MP3 converter, type 2 shuts down the Opus converter's executor, and
 * any other value stops the WAV conversion.
 */
package app.export

import android.content.DialogInterface
import app.audio.mp3.Mp3Converter
import app.audio.mp3.OpusConverter
import app.audio.mp3.WavUtils
import app.pen.util.PenConfig

class ProgressCancelListener(
    private val cancelAction: Mp3Converter,
    private val downloadTask: OpusConverter,
    private val fallbackAction: WavUtils
) : DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface?) {
        when (PenConfig.requireInstance().shareAudioType) {
            1 -> cancelAction.stop()
            2 -> {
                // After shutdown the field is cleared, so a repeated cancel finds null and skips
                // the shutdown.
                downloadTask.executor?.shutdown()
                downloadTask.executor = null
            }
            else -> fallbackAction.stopConversion()
        }


    }
}

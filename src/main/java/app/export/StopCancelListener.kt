/*
 * Cancelling the dialog stops the running transcript fetch via AudioLrcUtils.stopGetLrc.
 */
package app.export

import android.content.DialogInterface
import app.audio.lrc.AudioLrcUtils

object StopCancelListener : DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface?) {
        AudioLrcUtils.stopGetLrc()

    }
}

/*
 * Runnable that calls saveLrcFile with its stored path, list and callback on whichever thread runs
 * it.
 */
package app.audio.lrc

import com.torsatec.record.pen.core.audio.lrc.AudioLrc

class LrcSaveTask(
    private val filePath: String,
    private val lrcList: List<AudioLrc>?,
    private val callBack: AudioLrcUtils.LrcSaveCallback?
) : Runnable {

    override fun run() {
        AudioLrcUtils.saveLrcFile(filePath, lrcList, callBack)
    }
}

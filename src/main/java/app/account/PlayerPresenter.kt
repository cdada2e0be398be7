/*
 * An abstract playback presenter for a RecordPlayerView. It holds the shared playing flag and
 * current file.
 */
package app.account

import app.base.BleBasePresenter
import com.torsatec.record.pen.core.bean.db.RecordFiles

abstract class PlayerPresenter(view: RecordPlayerView) : BleBasePresenter<RecordPlayerView>(view) {

    abstract fun setPlaybackSpeed(speed: Float)

    abstract fun seekTo(transformId: Long, actualDuration: Int)

    abstract fun startPlayback(sn: String, templateId: Int, dubbingText: Boolean)

    abstract fun setDuration(currentPosition: Long)

    abstract fun setCurrentFile(file: RecordFiles)

    abstract fun pausePlayback()

    abstract fun stopPlayback()

    var playing = false

    /**
     * The setter is renamed on the JVM so it does not clash with the abstract setCurrentFile,
     * which has the same JVM signature.
     */
    @set:JvmName("setCurrentFile0") var currentFile: RecordFiles? = null
}

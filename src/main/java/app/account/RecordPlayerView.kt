/*
 * Callbacks a recording and playback screen implements. They cover HTTP results for duration
 * updates and transcription, semantic lyric results, file display and selection, play and record
 * state, progress, decibel levels, and deletion outcomes. Nullable HTTP response parameters carry
 * either a parsed body or a failed response.
 */
package app.account

import android.os.Parcelable
import app.base.MvpView
import app.ble.protocol.sync.SyncRecFileDelRsp
import com.torsatec.record.pen.core.audio.lrc.AudioLrc
import com.torsatec.record.pen.core.bean.db.RecordFiles
import com.torsatec.recordpen.bean.ResponseBaseHttp
import com.torsatec.recordpen.bean.ResponseTransform
import com.lzy.okgo.model.Response as HttpResponse

interface RecordPlayerView : MvpView<Any?> {

    fun showUpdateDurationResult(response: ResponseBaseHttp<Parcelable>?)

    fun onUpdateDurationError(response: HttpResponse<ResponseBaseHttp<Parcelable>>?)

    fun onTransformError(response: HttpResponse<ResponseTransform>?)

    fun showTransformResult(response: ResponseTransform?)

    fun onRecordStopped(success: Boolean)

    fun onCompleted()

    fun showSemanticResult(lrc: AudioLrc?)

    fun showSemanticResults(list: MutableList<AudioLrc>?)

    fun showSemanticPartResult(lrc: AudioLrc?)

    fun showFiles(file: RecordFiles?)

    /**
     * FileCompleteRunnable calls this, passing its success flag as playing.
     */
    fun onPlayStateChanged(file: RecordFiles?, playing: Boolean)

    fun showPlayComplete(file: RecordFiles)

    fun showRecordFile(file: RecordFiles?, duration: Long, waveform: List<Double?>?)

    fun onFileSelected(file: RecordFiles)

    fun showPlayProgress(duration: Long)

    fun showSemanticError(postion: Int, duration: Int)

    /**
     * DisconnectListener passes null when the delete command fails to write.
     */
    fun onFileDeleted(response: SyncRecFileDelRsp?)

    fun onFileNotSynced()

    fun showCode(code: Int)

    fun removeItem(index: Int)

    fun showDecibel(decibel: Double)

    fun showPlayDecibel(volume: Double)

    fun showProgress(progress: Float)

    fun onPlayFinished()

    /**
     * The only method here that returns a value; every other method pushes a result to the view.
     */
    fun isPlayMode(): Boolean

    fun refreshSemanticProgress()

    fun showPercent(percent: Double)
}

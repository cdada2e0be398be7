package app.account

import android.os.Parcelable
import app.base.MvpView
import app.ble.protocol.sync.SyncRecFileDelRsp
import com.torsatec.record.pen.core.audio.lrc.AudioLrc
import com.torsatec.record.pen.core.bean.db.RecordFiles
import com.torsatec.recordpen.bean.ResponseBaseHttp
import com.torsatec.recordpen.bean.ResponseTransform
import app.member.http.HttpResponse

/**
 * Callbacks a PlayerPresenter uses to update the playback screen; several accept null.
 */
interface RecordPlayerView : MvpView<PlayerPresenter> {

    fun onHttpResult(response: ResponseBaseHttp<Parcelable>?)

    fun onHttpError(response: HttpResponse<ResponseBaseHttp<Parcelable>>?)

    fun onTransformResult(response: HttpResponse<ResponseTransform?>?)

    fun onTransformed(response: ResponseTransform?)

    fun onLoadingChanged(loading: Boolean)

    fun hideLoading()

    fun onLrcLoaded(lrc: AudioLrc?)

    fun onLrcListLoaded(list: MutableList<AudioLrc>?)

    fun onLrcLineChanged(lrc: AudioLrc?)

    fun onFileLoaded(file: RecordFiles?)

    /**
     * FileCompleteRunnable passes its success flag here as the playing value.
     */
    fun onPlayStateChanged(file: RecordFiles?, playing: Boolean)

    fun onFileChanged(file: RecordFiles)

    fun onWaveformReady(file: RecordFiles, duration: Long, waveform: List<Double?>?)

    fun onFileSelected(file: RecordFiles)

    fun onDurationChanged(duration: Long)

    /**
     * Position and duration are Int here, while onDurationChanged carries a Long.
     */
    fun onProgressUpdate(postion: Int, duration: Int)

    /**
     * DisconnectListener calls this with null when a send fails.
     */
    fun onFileDeleted(response: SyncRecFileDelRsp?)

    fun onEmpty()

    fun onError(error: Int)

    fun onSpeedChanged(speed: Int)

    fun onDecibel(decibel: Double)

    fun onVolume(volume: Double)

    fun onPlaybackSpeedChanged(speed: Float)

    fun onPlayComplete()

    fun isPlaying(): Boolean
}

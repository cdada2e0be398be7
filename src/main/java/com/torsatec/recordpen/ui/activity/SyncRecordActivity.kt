package com.torsatec.recordpen.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.format.DateFormat
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.RecordPlaybackPresenter
import app.account.RecordPlayerView
import app.audio.lrc.AudioLrcUtils
import app.audio.lrc.LrcSaveTask
import app.db.RecordFilesDao
import app.export.RecordUtils
import app.ble.protocol.sync.SyncRecFileDelRsp
import app.log.Logger
import app.pen.util.ThreadUtil
import app.stats.AddParagraphPlayCountTask
import app.stats.AddPlayCountTask
import app.stats.AddRecordInfoViewCountTask
import app.stats.AddSttErrorCountTask
import app.stats.AddSttPauseCountTask
import app.stats.AddTouchProgressPlayCountTask
import app.stats.AllPlayCountTask
import app.stats.Analytics
import app.stats.EditContentCountTask
import app.stats.SttWorkerState
import app.util.AppUtils
import app.ui.adapter.list.LrcListAdapter
import app.ui.binding.RecordDetailBinding
import com.lzy.okgo.model.Response
import com.torsatec.record.pen.R
import com.torsatec.record.pen.core.audio.lrc.AudioLrc
import com.torsatec.record.pen.core.bean.db.RecordFiles
import com.torsatec.record.pen.core.view.PlayWaveLineView
import com.torsatec.recordpen.base.BaseActivity
import com.torsatec.recordpen.bean.ResponseBaseHttp
import com.torsatec.recordpen.bean.ResponseTransform
import com.torsatec.recordpen.ui.view.ClickEditText
import recordsync.SyncRecordUtils
import recordsync.playback.AudioPlayUtils
import recordsync.playback.FilePlayTask

/**
 * The screen of one record: in play mode a synced record (title, play/pause, seek by dragging the
 * wave or tapping a transcript line, speed, the transcript); otherwise the live recording, whose
 * record and transcript arrive through the presenter's events.
 */
class SyncRecordActivity : BaseActivity(), RecordPlayerView, AudioLrcUtils.LrcGetListener,
    LrcListAdapter.LrcItemListener, PlayWaveLineView.OnWaveChangeListener {

    var recordFile: RecordFiles? = null
    private var playMode = false
    private val lrcAdapter = LrcListAdapter(ArrayList())
    private val speeds = floatArrayOf(1f, 1.5f, 2f)

    /** Byte offset in the .opus where the next play starts; kept across a pause. */
    private var resumeAt = 0L
    private var pausing = false

    private val binding get() = viewBinding as RecordDetailBinding
    private val playPresenter get() = presenter as RecordPlaybackPresenter

    override fun getLayoutId() = R.layout.activity_sync_record

    override fun createPresenter(): Any? = RecordPlaybackPresenter(this, this)

    override fun onViewReady() {
        playMode = intent.getBooleanExtra(EXTRA_PLAY_MODE, false)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = lrcAdapter
        lrcAdapter.listener = this
        binding.waveLineView.waveChangeListener = this
        binding.rightButton.setOnClickListener { if (playPresenter.playing) pause() else play() }
        binding.optionButton.setOnClickListener { recordFile?.let { RecordUtils.showShareMenu(it) } }
        // The recording's place: another one is picked from the places around it.
        binding.countText.setOnClickListener {
            val file = recordFile ?: return@setOnClickListener
            startActivityForResult(Intent(this, SelectLocationActivity::class.java).putExtra("extraRecordLot", file.longitude)
                .putExtra("extraRecordLat", file.latitude).putExtra("extraRecordLoc", file.location), REQUEST_LOCATION)
        }
        binding.spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, speeds.map { "${it}x" })
        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) =
                playPresenter.setPlaybackSpeed(speeds[position])

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // In play mode the floating button transcribes what the transcript does not cover yet;
        // the tip above the lines shows while it runs, with its stop button.
        binding.floatingButton.visibility = if (playMode) View.VISIBLE else View.GONE
        binding.floatingButton.setOnClickListener {
            Analytics.submit(SttWorkerState, "addSttStartCount")
            playPresenter.pausePlayback(); showSttRunning(true)
        }
        binding.saveButton.setOnClickListener {
            Analytics.submit(AddSttPauseCountTask, "addSttPauseCount")
            playPresenter.stopPlayback(); showSttRunning(false)
        }
        showRecordFile(intent.getParcelableExtra(EXTRA_RECORD), 0, null)
        if (!playMode) liveCount.run() else Analytics.submit(AddRecordInfoViewCountTask, "addRecordInfoViewCount")
    }

    /** Live mode: the time recorded so far, once a second while the pen records. */
    private val liveCount: Runnable = object : Runnable {
        override fun run() {
            if (SyncRecordUtils.getInstance().isStarted) {
                binding.durationText.text = clock(SyncRecordUtils.getInstance().recordProgress)
                binding.durationText.postDelayed(this, 1000L)
            }
        }
    }

    private fun showSttRunning(running: Boolean) = ThreadUtil.runOnMainThread {
        binding.timeText.setText(R.string.sttRunning)
        binding.topLayout.visibility = if (running) View.VISIBLE else View.GONE
        binding.floatingButton.visibility = if (running || !playMode) View.GONE else View.VISIBLE
    }

    override fun showRecordFile(file: RecordFiles?, duration: Long, waveform: List<Double?>?) {
        file ?: return
        // A record to play has its levels read for the wave once, when it opens (DecibelWorker).
        if (playMode && recordFile == null) playPresenter.setCurrentFile(file) else playPresenter.currentFile = file
        recordFile = file
        setupTitle(binding.titleView, file.title)
        binding.editText.setText(file.digest.ifEmpty { file.title })
        binding.statusText.text = DateFormat.format("yyyy-MM-dd HH:mm:ss", file.sessionTimeMillis)
        binding.countText.text = file.location
        showPlayProgress(0)
        if (playMode && !playPresenter.playing) playPresenter.audioPlayer = AudioPlayUtils(file, playPresenter)
        AudioLrcUtils.startGetLrc(file.sttDetailPath, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val file = recordFile ?: return
        if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK && data != null) {
            file.location = data.getStringExtra("extraRecordLoc") ?: return
            RecordFilesDao.updateLocation(file)
            binding.countText.text = file.location
        }
    }

    private fun play() {
        val file = recordFile ?: return
        val last = playPresenter.audioPlayer
        val player = AudioPlayUtils(file, playPresenter)
        player.seekPosition = if (last != null && last.seekPosition >= 0) last.seekPosition else resumeAt
        // A new player starts at the speed chosen, also when it was chosen before this play.
        player.pendingSpeed = speeds[binding.spinner.selectedItemPosition]
        player.executor = ThreadUtil.createPool("FilePlayTask")
        playPresenter.audioPlayer = player
        playPresenter.playing = true
        binding.rightButton.isSelected = true
        Analytics.submit(AddPlayCountTask, "addPlayCount")
        Analytics.submit(AllPlayCountTask, "addAllPlayCount")
        player.executor!!.execute(FilePlayTask(player))
    }

    private fun pause() {
        pausing = true
        playPresenter.audioPlayer?.executor?.shutdown()
    }

    /** Seeks to a time in ms: at once while playing, else from the next play. */
    private fun seekTo(millis: Long) {
        playPresenter.setDuration(millis)
        showPlayProgress(millis)
    }

    override fun onWaveChange(view: PlayWaveLineView?, current: Long, total: Long) {
        Analytics.submit(AddTouchProgressPlayCountTask, "addTouchProgressPlayCount")
        seekTo(current)
    }

    override fun onUnfocusedClick(clickEditText: ClickEditText, position: Int, lrc: AudioLrc) {
        Analytics.submit(AddParagraphPlayCountTask, "addParagraphPlayCount")
        seekTo(lrc.startTime)
    }

    /** An edited line is written back into the transcript file. */
    override fun onFocusLost(clickEditText: ClickEditText, position: Int, lrc: AudioLrc) {
        val file = recordFile ?: return
        val text = clickEditText.getCurrText()
        if (text == lrc.text) return
        lrc.text = text
        Analytics.submit(EditContentCountTask, "addEditContentCount")
        ThreadUtil.runOnThread(LrcSaveTask(file.sttDetailPath, ArrayList(lrcAdapter.lrcs), null), "LrcSave")
    }

    override fun onEditClick(clickEditText: ClickEditText, position: Int, lrc: AudioLrc) {}

    /** Called when the reading task ends, at the end of the file or after a pause. */
    override fun showPlayComplete(file: RecordFiles) {
        val player = playPresenter.audioPlayer
        resumeAt = if (pausing && player != null) player.position else 0
        pausing = false
        player?.executor?.shutdown()
        binding.rightButton.isSelected = false
    }

    override fun showPlayProgress(progress: Long) {
        val total = recordFile?.duration ?: 0
        binding.durationText.text = "${clock(progress)} / ${clock(total)}"
        binding.waveLineView.setProgress(progress)
    }

    private fun clock(millis: Long) = "%02d:%02d".format(millis / 60000, millis / 1000 % 60)

    override fun onLrcLoaded(audioLrc: AudioLrc) {}

    /** The lines change on the main thread only, where the list lays them out. */
    override fun onLrcListLoaded(audioLrcList: MutableList<AudioLrc>) = ThreadUtil.runOnMainThread {
        lrcAdapter.replaceAll(ArrayList(audioLrcList))
        // With no transcript the background with its note shows in place of the lines.
        val empty = lrcAdapter.lrcs.isEmpty()
        binding.rootLayout.visibility = if (empty) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (empty) View.GONE else View.VISIBLE
    }

    override fun showSemanticResults(list: MutableList<AudioLrc>?) =
        ThreadUtil.runOnMainThread { lrcAdapter.replaceAll(ArrayList(list ?: emptyList())) }

    override fun showSemanticResult(lrc: AudioLrc?) {
        lrc ?: return
        ThreadUtil.runOnMainThread {
            lrcAdapter.addLrc(lrc)
            binding.rootLayout.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        }
    }

    override fun showSemanticPartResult(lrc: AudioLrc?) {
        lrc?.let { ThreadUtil.runOnMainThread { lrcAdapter.putEditingItem(it) } }
    }

    override fun showSemanticError(postion: Int, duration: Int) {
        Logger.warn(tag, "stt error $postion/$duration")
        Analytics.submit(AddSttErrorCountTask, "addSttErrorCount")
        showSttRunning(false)
        ThreadUtil.runOnMainThread { AppUtils.showDefaultToast(getString(R.string.sttError, postion, duration)) }
    }

    override fun isPlayMode() = playMode

    override fun onPlayFinished() {}

    override fun onFileNotSynced() {}

    override fun showUpdateDurationResult(response: ResponseBaseHttp<Parcelable>?) {}

    override fun onUpdateDurationError(response: Response<ResponseBaseHttp<Parcelable>>?) {}

    override fun onTransformError(response: Response<ResponseTransform>?) = dismissLoading()

    override fun showTransformResult(response: ResponseTransform?) = dismissLoading()

    override fun onRecordStopped(success: Boolean) = dismissLoading()

    override fun onCompleted() = dismissLoading()

    /**
     * The transcription is over (SemanticFinish). Live, the time the period used is reported here,
     * as the list does while this screen is not in front.
     */
    override fun showFiles(file: RecordFiles?) {
        showSttRunning(false)
        showRecordFile(file, 0, null)
        val state = SyncRecordUtils.getInstance()
        if (!playMode && state.lastSyncTime != 0L) {
            playPresenter.seekTo(state.lastSyncTime, if (state.isCountdownExpired) 300 else (300 - state.countdownMillis / 1000).toInt())
            state.lastSyncTime = 0L
        }
    }

    /** The live record's address was looked up (AddressUpdated). */
    override fun onPlayStateChanged(file: RecordFiles?, playing: Boolean) {
        if (!playMode && playing) binding.countText.text = file?.location
    }

    // Nothing on this screen picks another record: it shows the one it opened with.
    override fun onFileSelected(file: RecordFiles) {}

    // Nothing on this screen deletes the record from the pen, so no deletion answer comes.
    override fun onFileDeleted(response: SyncRecFileDelRsp?) {}

    /** The offline task converts the audio (SemanticConvertProgress, in percent). */
    override fun showCode(code: Int) = showSttStep(R.string.sttConverting, code)

    /** The offline task uploads the audio (SemanticUploadProgress, in percent). */
    override fun removeItem(index: Int) = showSttStep(R.string.sttUploading, index)

    /** Live: one second's level, the wave's newest bar on its line. */
    override fun showDecibel(decibel: Double) = ThreadUtil.runOnMainThread {
        binding.waveLineView.addAmplitude(decibel)
        binding.waveLineView.resetOffset()
    }

    /** Play: one second's level of the record (DecibelWorker), in order from its start. */
    override fun showPlayDecibel(volume: Double) = ThreadUtil.runOnMainThread { binding.waveLineView.addAmplitude(volume) }

    /** The offline task's progress on the server (SemanticProgress, in percent). */
    override fun showProgress(progress: Float) = showSttStep(R.string.sttProgress, progress.toInt())

    private fun showSttStep(step: Int, percent: Int) {
        showSttRunning(true)
        ThreadUtil.runOnMainThread { binding.timeText.text = getString(step, percent) }
    }

    // Nothing sends SemanticProgressRefresh: the offline task's progress arrives as showProgress.
    override fun refreshSemanticProgress() {}

    /** Live: the level of what the pen records (SyncAudioDB from LiveLevel), as showDecibel. */
    override fun showPercent(percent: Double) = showDecibel(percent)

    override fun onDestroy() {
        AudioLrcUtils.stopGetLrc()
        binding.durationText.removeCallbacks(liveCount)
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_PLAY_MODE = "playMode"
        private const val EXTRA_RECORD = "recordFiles"
        private const val EXTRA_SORT_TYPE = "sortType"
        private const val REQUEST_LOCATION = 11

        /** Opens the live screen, or with playMode the playback of a synced record. */
        @JvmStatic
        @JvmOverloads
        fun open(context: Context, playMode: Boolean = false, recordFiles: RecordFiles? = null, sortType: Int = 0) {
            context.startActivity(Intent(context, SyncRecordActivity::class.java)
                .putExtra(EXTRA_PLAY_MODE, playMode)
                .putExtra(EXTRA_RECORD, recordFiles)
                .putExtra(EXTRA_SORT_TYPE, sortType)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}

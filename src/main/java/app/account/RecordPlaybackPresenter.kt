/*
 * Connects one record file to its view. It feeds decibel readings and playback position to the
 * view, asks the server for transform data, starts and stops the transcoder, and passes on bus
 * events that match the current file's sn and sessionId. The calls share `currentFile` and the
 * `transcodePending` flag. When the transcoder is busy, `startPlayback` and `pausePlayback` set
 * the flag and stop it. The restart then happens in `onEvent`, when the resulting `SemanticError`
 * or `SemanticFinish` arrives.
 */
package app.account

import android.content.Context
import android.os.Parcelable
import app.audio.decibel.AudioDecibelReader
import app.audio.decibel.AudioDecibelReader.Companion.stop
import app.audio.decibel.DecibelWorker
import recordsync.playback.AudioPlayUtils
import app.base.PresenterBusSubscriber
import app.log.Logger
import app.member.http.MemberApi
import app.member.http.buildUrl
import app.pen.util.NetClient
import app.pen.util.PenConfig
import app.pen.util.ThreadUtil
import app.pen.util.SyncEventBus.AddressUpdated
import app.pen.util.SyncEventBus.BeginStop
import app.pen.util.SyncEventBus.SemanticConvertProgress
import app.pen.util.SyncEventBus.SemanticError
import app.pen.util.SyncEventBus.SemanticFinish
import app.pen.util.SyncEventBus.SemanticPartResult
import app.pen.util.SyncEventBus.SemanticProgress
import app.pen.util.SyncEventBus.SemanticProgressRefresh
import app.pen.util.SyncEventBus.SemanticReadyForSpeech
import app.pen.util.SyncEventBus.SemanticResult
import app.pen.util.SyncEventBus.SemanticResultList
import app.pen.util.SyncEventBus.SemanticUploadProgress
import app.pen.util.SyncEventBus.StartSyncRecord
import app.pen.util.SyncEventBus.StopRecord
import app.pen.util.SyncEventBus.SyncAudioDB
import app.pen.util.SyncEventBus
import app.pen.util.getApp
import app.util.AppUtils
import recordsync.SyncRecordUtils
import app.stt.online.FileSttModel
import app.stt.online.FileSttOnline
import app.ui.showProgress
import com.lzy.okgo.model.Response
import com.torsatec.record.pen.R
import com.torsatec.record.pen.core.bean.db.RecordFiles
import com.torsatec.recordpen.bean.ResponseBaseHttp
import com.torsatec.recordpen.bean.ResponseTransform
import java.io.File

/**
 * Gets decibel callbacks from the shared `AudioDecibelReader` and playback callbacks from
 * `AudioPlayUtils`. Bus events reach it through `onEvent` once `init` has subscribed it.
 */
class RecordPlaybackPresenter(context: Context, view: RecordPlayerView)
    : PlayerPresenter(view), AudioDecibelReader.DecibelListener, AudioPlayUtils.PlayListener {

    var audioPlayer: AudioPlayUtils? = null
    /**
     * True between a `transcoder.stop()` issued to restart and the next `SemanticError` or
     * `SemanticFinish`. Whichever of those comes first clears the flag and starts the transcoder
     * again.
     */
    var transcodePending = false
    /**
     * Set only by a recent `StartSyncRecord`. While true, a successful transform response starts
     * the transcoder instead of going to the view.
     */
    var autoTranscode: Boolean = false

    val audioFileManager = AudioDecibelReader.instance()
    val transcoder = FileSttModel.getInstance()
    val transformState = SyncRecordUtils.getInstance()

    /**
     * `release` clears the listener registered here, so decibel callbacks stop reaching this
     * presenter once it is released.
     */
    init {
        audioFileManager.listener = this
        disposable = SyncEventBus.INSTANCE.subject.subscribe(PresenterBusSubscriber<Any>(this))
    }

    /**
     * The same readings go to the playback meter in play mode and to the recording meter
     * otherwise.
     */
    override fun onDecibel(decibel: Double) {
        view?.run {
            if (isPlayMode()) showPlayDecibel(decibel) else showDecibel(decibel)
        }
    }

    /**
     * Turns the progress value into a seek position of progress × 4 × channel count, then rounds
     * it down to a multiple of channel count × 80. For example, 1000 with 2 channels gives 8000,
     * which is already a multiple of 160. 7 with 1 channel gives 28, and since 28 % 80 is 28, the
     * seek becomes 0. Does nothing when no player exists.
     */
    override fun setDuration(progress: Long) {
        audioPlayer?.run {
            val channelMarginSize = recordFile.audioChannelCount * 80L
            var dstProgress = progress * 80L * recordFile.audioChannelCount / 20L
            seekPosition = dstProgress
            dstProgress %= channelMarginSize
            if (dstProgress != 0L) seekPosition = seekPosition - dstProgress
        }
    }

    override fun onComplete() {
        view?.onPlayFinished()
    }

    /**
     * Shuts down the player's and the decibel reader's executors and drops their references. It
     * also detaches the listener before `super.release()`, so no worker keeps calling back into a
     * released presenter.
     */
    override fun release() {
        audioPlayer?.run {
            executor?.shutdown()
            executor = null
        }
        audioPlayer = null
        val manager = audioFileManager
        manager.listener = null
        // 释放资源
        Logger.info("AudioFileDBUtils", "stop")
        manager.executor?.shutdown()
        manager.executor = null
        super.release()
    }

    /**
     * Requests transform data for the given sn from the server. The response either starts the
     * transcoder, when auto-transcode is on, or is handed to the view as is.
     */
    override fun startPlayback(sn: String, templateId: Int, dubbingText: Boolean) {
        Logger.info(logTag, "----- transform -----")
        // http 请求
        MemberApi.transform(this, sn, templateId, dubbingText,
                // 当获取到“转写间隔”值时进行调用
                object : MemberApi.ResponseCallback<ResponseTransform>(ResponseTransform::class.java) {

                    override fun onError(response: Response<ResponseTransform>) {
                        super.onError(response)

                        view?.onTransformError(response)
                    }

                    override fun onSuccess(response: Response<ResponseTransform>) {
                        super.onSuccess(response)

                        // Needs auto-transcode, a success flag and a non-null bean all together.
                        // Any other response, failures included, falls through to
                        // `showTransformResult`.
                        if (autoTranscode && response.body().isSuccess && response.body().bean != null) {
                            FileSttOnline.getInstance().transformPeriodBean = response.body().bean
                            // Stores the period bean and transformId in shared singletons before
                            // starting, so the transcoder can read them.
                            transformState.transformId =
                                    response.body().bean!!.transformId
                            if (!transcoder.isStart && !FileSttOnline.getInstance().isSemanticRunning) {
                                transcodePending = false
                                // Requires both `currentFile` and `transformState.cacheFile` to be
                                // set. The `!!` throws otherwise.
                                transcoder.start(currentFile!!, transformState.cacheFile!!.fileDirPath + transformState.remoteFileSize,
                                        true, transformState.remoteFileSize)
                                return
                            }
                            // Set before stop so the error or finish event that stop triggers
                            // already sees the pending flag.
                            transcodePending = true
                            transcoder.stop()
                        } else {
                            // Also reached when auto-transcode is off, which is the case for every
                            // call not triggered by a recent `StartSyncRecord`.
                            view?.showTransformResult(response.body())
                        }
                    }
                })
    }

    /**
     * Exceptions from `stop` are logged and swallowed, so callers never see a stop failure.
     */
    override fun stopPlayback() {
        try {
            transcoder.stop()
        } catch (e: Exception) {
            Logger.warnThrowable(logTag, e)
        }
    }

    /**
     * Reports the actual duration for a transformId to the server along with the login token.
     * Success and failure are both forwarded to the view.
     */
    override fun seekTo(transformId: Long, actualDuration: Int) {
        val callback = object : MemberApi.ResponseCallback<ResponseBaseHttp<Parcelable>>(
                ResponseBaseHttp<Parcelable>().javaClass) {

            override fun onError(response: Response<ResponseBaseHttp<Parcelable>>) {
                super.onError(response)

                view?.onUpdateDurationError(response)
            }

            override fun onSuccess(response: Response<ResponseBaseHttp<Parcelable>>) {
                super.onSuccess(response)

                view?.showUpdateDurationResult(response.body())
            }
        }
        // http 请求
        val url = buildUrl("/recorder/member/updateTransformDuration")
        // All values are sent as strings, so the Long and Int are converted here.
        val params = mapOf(
                "token" to PenConfig.requireInstance().loginToken,
                "transformId" to transformId.toString(),
                "actualDuration" to actualDuration.toString())
        NetClient.request(this, url, params, callback)
    }

    /**
     * In play mode it starts the transcoder on the whole local file, or tells the user the file is
     * not synced yet. Outside play mode it uses the same start-or-defer logic as the transform
     * success path.
     */
    override fun pausePlayback() {
        val currentView = view
        if (currentView != null && currentView.isPlayMode()) {
            // In play mode `currentFile` must already be set. The `!!` throws if it is null.
            val currFile = currentFile!!
            if (File(currFile.filePath).exists()) {
                transcoder.start(currFile)
            } else {
                AppUtils.showDefaultToast(getApp().getString(R.string.syncFileUnfinish))
                currentView.onFileNotSynced()
            }
            return
        }

        // Outside play mode, a null file makes the call a no-op.
        val currFile = currentFile ?: return
        if (!transcoder.isStart && !FileSttOnline.getInstance().isSemanticRunning) {
            transcodePending = false
            transcoder.start(currFile, transformState.cacheFile!!.fileDirPath + transformState.remoteFileSize,
                    true, transformState.remoteFileSize)
        } else {
            // The restart is left to the `SemanticError` or `SemanticFinish` handler in `onEvent`.
            transcodePending = true
            transcoder.stop()
        }
    }

    /**
     * Almost every branch ignores events whose sn and sessionId differ from the current file's.
     * Several branches move their work to the main thread through small runnables.
     */
    override fun onEvent(event: Any) {
        super.onEvent(event)
        when (event) {
            is StartSyncRecord -> {
                val recordFiles = event.recordFiles
                val recordTime = event.startTime
                // Only the first sync record is adopted. Once a file is current, later
                // `StartSyncRecord` events are only logged.
                if (currentFile != null) {
                    Logger.info(logTag, "recordFilesCurr != null====$currentFile")
                } else {
                    if (recordFiles != null) {
                        currentFile = recordFiles
                    }
                    view?.showRecordFile(recordFiles, recordTime, arrayListOf())
                    // Auto-transcode starts only if the file synced less than 5000 ms ago. For
                    // example, a `syncTime` 3000 ms in the past qualifies and triggers a transform
                    // request with template 300. A file synced 6000 ms ago is just shown.
                    if (recordFiles != null &&
                            System.currentTimeMillis() - recordFiles.syncTime < 5000) {
                        view?.showProgress(getApp().getString(R.string.SttReadyTip))
                        autoTranscode = true
                        startPlayback(recordFiles.sn, 300, true)
                    }
                }
            }

            is SyncAudioDB -> {
                val sn = event.sn
                val sessionId = event.sessionId
                val db = event.db
                // Decibel values for other files or sessions are dropped.
                if (currentFile?.sn == sn && currentFile?.sessionId == sessionId) {
                    ThreadUtil.runOnMainThread(PercentNotifier(this, db))
                }
            }

            is AddressUpdated -> {
                val recordFiles = event.recordFiles
                val isSuccess = event.isSuccess
                if (currentFile?.sn == recordFiles.sn && currentFile?.sessionId == recordFiles.sessionId) {
                    ThreadUtil.runOnMainThread(FileCompleteRunnable(this, recordFiles, isSuccess))
                }
            }

            is BeginStop -> {
                val sn = event.sn
                val sessionId = event.sessionId
                if (currentFile?.sn == sn && currentFile?.sessionId == sessionId)
                    view?.showProgress(getApp().getString(R.string.stoppingRecord))
            }

            is StopRecord -> {
                val sn = event.sn
                val sessionId = event.sessionId
                val isSuccess = event.isSuccess
                if (currentFile?.sn == sn && currentFile?.sessionId == sessionId) {
                    view?.onRecordStopped(isSuccess)
                }
            }

            is SemanticConvertProgress -> {
                val sn = event.sn
                val sessionId = event.sessionId
                val progress = event.progress
                // Uses an early return instead of a wrapping `if`. Any code added after the `when`
                // would be skipped for non-matching events.
                if (currentFile?.sn != sn || currentFile?.sessionId != sessionId) return
                ThreadUtil.runOnMainThread(CodeNotifyRunnable(this, progress))
            }

            is SemanticUploadProgress -> {
                val sn = event.sn
                val sessionId = event.sessionId
                val progress = event.progress
                if (currentFile?.sn != sn || currentFile?.sessionId != sessionId) return
                ThreadUtil.runOnMainThread(ItemRemovedNotifier(this, progress))
            }

            is SemanticReadyForSpeech -> {
                val sn = event.sn
                val sessionId = event.sessionId
                if (currentFile?.sn != sn || currentFile?.sessionId != sessionId) return
                ThreadUtil.runOnMainThread(ConnectionNotifier(this))
            }

            is SemanticProgress -> {
                val sn = event.sn
                val sessionId = event.sessionId
                val progress = event.progress
                if (currentFile?.sn != sn || currentFile?.sessionId != sessionId) return

                // Progress is forwarded only in play mode. A null view counts as not in play mode.
                if (view?.isPlayMode() != true) return

                Logger.verbose(logTag, "semanticProgress:$progress")
                ThreadUtil.runOnMainThread(ProgressNotifier(this, progress))
            }

            is SemanticProgressRefresh -> {
                val recordFiles: RecordFiles = event.recordFiles
                val sn = recordFiles.sn
                val sessionId = recordFiles.sessionId
                if (currentFile?.sn == sn && currentFile?.sessionId == sessionId) {
                    view?.refreshSemanticProgress()
                }
            }

            is SemanticResultList -> {
                // Matches only when a current file exists with a null sn and a sessionId of 0.
                // With no current file, the sessionId comparison is null and the view is not
                // called.
                if (currentFile?.sn == null && currentFile?.sessionId == 0L) {
                    view?.showSemanticResults(null)
                }
            }

            is SemanticResult -> {
                val sn = event.sn
                val sessionId = event.sessionId
                val audioLrc = event.audioLrc
                if (currentFile?.sn == sn && currentFile?.sessionId == sessionId) {
                    view?.showSemanticResult(audioLrc)
                }
            }

            is SemanticPartResult -> {
                val sn = event.sn
                val sessionId = event.sessionId
                val audioLrc = event.audioLrc
                if (currentFile?.sn == sn && currentFile?.sessionId == sessionId) {
                    view?.showSemanticPartResult(audioLrc)
                }
            }

            is SemanticError -> {
                val sn = event.sn
                val sessionId = event.sessionId
                val errorCode = event.errorCode
                val subErrorCode = event.subErrorCode
                // A pending restart takes priority and is checked without matching the file. An
                // error caused by the deliberate stop therefore restarts the transcoder instead of
                // being shown.
                if (transcodePending) {
                    transcodePending = false
                    transcoder.start(currentFile!!, transformState.cacheFile!!.fileDirPath + transformState.remoteFileSize,
                            true, transformState.remoteFileSize)
                } else if (currentFile?.sn == sn && currentFile?.sessionId == sessionId) {
                    view?.showSemanticError(errorCode, subErrorCode)
                }
            }

            is SemanticFinish -> {
                val recordFiles = event.recordFiles
                // As with errors, a finish after a deliberate stop restarts the transcoder. Only
                // an unrelated finish with record files updates the view.
                if (transcodePending) {
                    transcodePending = false
                    transcoder.start(currentFile!!, transformState.cacheFile!!.fileDirPath + transformState.remoteFileSize,
                            true, transformState.remoteFileSize)
                } else if (recordFiles != null) {
                    ThreadUtil.runOnMainThread(RecordFilesRunnable(this, recordFiles))
                }
            }
        }
    }

    /**
     * The file is stored as current even when it does not exist on disk yet. In that case decibel
     * reading is not restarted.
     */
    override fun setCurrentFile(currentFile: RecordFiles) {
        this.currentFile = currentFile
        if (!File(currentFile.filePath).exists()) {
            AppUtils.showDefaultToast(getApp().getString(R.string.syncFileUnfinish))
            view?.onFileNotSynced()
            return
        }

        val reader = audioFileManager
        Logger.info("AudioFileDBUtils", "newFile:${currentFile.filePath}")
        // Stops the previous decibel run before switching files, then clears old values, so
        // readings from two files never mix.
        reader.stop()
        reader.recordFile = currentFile
        reader.recordDecibels = true
        reader.decibelValues.clear()
        val manager = audioFileManager
        if (manager.recordFile != null) {
            Logger.info("AudioFileDBUtils", "start:${manager.recordFile!!.filePath}")
            // Each file switch creates a new pool. `release` shuts down the pool currently held.
            val executor = ThreadUtil.createPool("AudioFileDBUtils")
            manager.executor = executor
            executor.execute(DecibelWorker(manager))
        }
    }

    /**
     * The flag is cleared on the calling thread. Only the view update is posted to the main
     * thread.
     */
    override fun onPlayComplete(recordFiles: RecordFiles) {
        playing = false
        ThreadUtil.runOnMainThread(Runnable { view?.showPlayComplete(recordFiles) })
    }

    /**
     * Stored as a pending value on the player. Has no effect when no player exists.
     */
    override fun setPlaybackSpeed(speed: Float) {
        audioPlayer?.pendingSpeed = speed
    }

    /**
     * Player callbacks may arrive off the main thread, so the view update is posted there.
     */
    override fun onPlayProgress(recordFiles: RecordFiles, progress: Long) {
        ThreadUtil.runOnMainThread(Runnable { view?.showPlayProgress(progress) })
    }
}

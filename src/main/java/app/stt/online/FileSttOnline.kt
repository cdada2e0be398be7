package app.stt.online

import app.audio.codec.EncoderFactory
import app.audio.lrc.AudioLrcUtils
import app.log.Logger
import app.pen.util.ConfigManager
import app.pen.util.PenConfig
import app.pen.util.SyncEventBus
import app.pen.util.ThreadUtil
import app.recog.session.ConnectThread
import app.recog.session.RecogSession
import app.recog.session.RecogSocket
import app.socket.UrlConfig
import app.speech.auth.HearingUtils
import app.speech.auth.RecognitionResult
import app.util.AppUtils
import com.torsatec.record.pen.core.audio.lrc.AudioLrc
import com.torsatec.record.pen.core.bean.db.RecordFiles
import com.torsatec.record.pen.core.utils.external.AutomaticGainControlUtils
import com.torsatec.record.pen.core.utils.external.NoiseSuppressorUtils
import com.torsatec.recordpen.bean.ResponseTransform
import com.torsatec.semanticsdk.SemanticPcmData
import speech.recog.RecogListener
import speech.recog.RecogResult
import speech.recog.socket.RecogEngine
import speech.recog.socket.RecogWebSocket
import java.io.File
import java.io.RandomAccessFile
import java.net.URI
import java.net.URLEncoder
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.ThreadPoolExecutor

/**
 * Real-time transcription of a record over the online engines; set while it runs. Each queued
 * stretch of the record (a speech segment the VAD cut) is one session with the engine that
 * PenConfig.sttAction names: 1 the iFly-style socket, 2 the AISpeech socket, 0 the Baidu SDK.
 * Final lines go to the record's .lrc file and out as SemanticResult.
 */
class FileSttOnline private constructor() : RecogListener {

    @Volatile
    var isSemanticRunning = false

    var transformPeriodBean: ResponseTransform.GetTransformPeriodBean? = null

    /** The stretch of the record the engine is transcribing. */
    @Volatile
    var currentLoop: SttRecord? = null

    /** Stretches waiting for the engine, in the order they were cut. */
    val sttRecordQueue: MutableList<SttRecord> = Collections.synchronizedList(LinkedList<SttRecord>())

    /** The record the stretches belong to. */
    var recordFiles: RecordFiles? = null

    /** Runs the feed of one stretch; shut down when it is sent or stopped. */
    var executor: ThreadPoolExecutor? = null

    /** The line being built: the stretch's start, and (Baidu) the end of what was fed. */
    var currentLrc = AudioLrc(0, 0, 0, "")

    var noiseSuppressor: NoiseSuppressorUtils? = null
    var noiseSuppressorHandle = 0L
    var gainControl: AutomaticGainControlUtils? = null
    var gainControlHandle = 0L

    var iflyEngine: RecogSession? = null
    var aiSpeachEngine: RecogEngine? = null
    val semanticPcmData: SemanticPcmData
        get() {
            SemanticPcmData.init(AppUtils.app)
            return SemanticPcmData.get()
        }

    var lastErrorCode = 0
    var seekOffset = 0L
    var errorCount = 0
    /** The live recording has stopped: its piece grows no more. */
    @Volatile
    var isStopRecord = false
    @Volatile
    var isStopped = false
    @Volatile
    var hasError = false

    /** No more stretches will be queued for the record. */
    @Volatile
    var inputFinished = false

    /** When data was last handed to the engine. */
    var lastDataTime = 0L

    /** The current stretch's session has ended (its end reply or exit came). */
    @Volatile
    private var loopDone = false
    private var isFirstLrc = true
    private var readyReported = false
    /** The current stretch's socket (the session drops its reference when it ends). */
    private var socket: org.java_websocket.client.WebSocketClient? = null

    /** Starts transcribing [record]'s stretches as they are queued. */
    fun start(record: RecordFiles) {
        sttRecordQueue.clear()
        recordFiles = record
        currentLoop = null
        inputFinished = false
        isStopRecord = false
        isStopped = false
        hasError = false
        lastErrorCode = 0
        isFirstLrc = true
        readyReported = false
        isSemanticRunning = true
    }

    /** Queues one stretch; the engine takes it when the one before is done. */
    fun enqueueLoop(record: SttRecord) {
        Logger.info(TAG, "enqueueLoop:$record")
        sttRecordQueue.add(record)
        if (currentLoop == null) next()
    }

    /** The VAD pass is done: the record finishes once the queue is empty. */
    fun finishInput() {
        inputFinished = true
        if (currentLoop == null) next()
    }

    @Synchronized
    private fun next() {
        if (isStopped || hasError || currentLoop != null) return
        if (sttRecordQueue.isEmpty()) {
            if (inputFinished) finish()
            return
        }
        // The engines are single sessions: the last socket's close must be over before a new one opens.
        socket?.let { if (it.isOpen || it.isClosing) it.closeBlocking() }
        val loop = sttRecordQueue.removeAt(0)
        currentLoop = loop
        loopDone = false
        clearLrcState()
        executor = ThreadUtil.createPool("FileSttOnline")
        val transform = transformPeriodBean?.convertConfig(loop.sn)
        val config = transform?.online
        if (transform == null && PenConfig.requireInstance().sttAction != 0) {
            onError(-33, 0)
            return
        }
        when (PenConfig.requireInstance().sttAction) {
            1 -> {
                val session = RecogSession.getInstance()
                session.reset()
                session.listener = this
                session.stopRequested = false
                session.language = ConfigManager.getInstance().getSttLanguage()
                val offline = transform!!.offline
                session.urlConfig = UrlConfig(config!!.url, config.version, config.appId, config.accessKeyId,
                    config.accessKeySecret, offline.url_upload, offline.url_get_result, offline.accessKeyId, offline.accessKeySecret)
                val auth = HearingUtils.generateAuthString(config.accessKeyId, loop.sn, config.accessKeySecret)
                session.socket = RecogSocket(session, URI(config.url + "?appid=" + config.appId + "&authString="
                        + URLEncoder.encode(auth, "UTF-8") + "&lang=" + session.language))
                iflyEngine = session
                socket = session.socket
                ConnectThread(session).start()
            }

            2 -> {
                val engine = RecogEngine.getInstance()
                engine.listener = this
                engine.audioBuffer.clear()
                engine.testCount = 0
                engine.totalSize = 0
                engine.socket = RecogWebSocket(engine, URI(config!!.url + "?productId=" + config.appId
                        + "&apikey=" + config.accessKeyId + "&lang=" + ConfigManager.getInstance().getSttLanguage()))
                aiSpeachEngine = engine
                socket = engine.socket
                speech.recog.socket.ConnectThread(engine).start()
            }

            else -> {
                val pcmData = semanticPcmData
                pcmData.setBaiduSemanticPid(PenConfig.requireInstance().getBaiduSemanticPid())
                pcmData.setSemanticListener(this)
                pcmData.start()
            }
        }
    }

    /** The stretch's session is over: its socket is closed before the next one opens. */
    private fun loopFinished() {
        if (loopDone) return
        loopDone = true
        ThreadUtil.runAsynchronously(Runnable {
            socket?.closeBlocking()
            shutdownExecutor()
            currentLoop = null
            next()
        })
    }

    private fun finish() {
        Logger.info(TAG, "finish:$recordFiles")
        isSemanticRunning = false
        FileSttModel.getInstance().isStart = false
        if (PenConfig.requireInstance().sttAction == 0) releaseTts()
        SyncEventBus.INSTANCE.emit(SyncEventBus.SemanticFinish(recordFiles))
    }

    /** Stops at once; what is queued is dropped. */
    fun stop() {
        isStopped = true
        sttRecordQueue.clear()
        when (PenConfig.requireInstance().sttAction) {
            1 -> iflyEngine?.closeConnection()
            2 -> aiSpeachEngine?.disconnect()
            else -> if (SemanticPcmData.get() != null) semanticPcmData.cancel()
        }
        shutdownExecutor()
        currentLoop = null
        isSemanticRunning = false
    }

    fun resetTimeout() {
        lastDataTime = System.currentTimeMillis()
    }

    /** A new line starts where the current stretch starts (live: in the piece that starts at startTime). */
    fun clearLrcState() {
        val loop = currentLoop ?: return
        val start = (loop.bffStartOffset + if (loop.isOutTime) loop.startTime else 0L) / 80 * 20 / loop.audioChannelCount
        currentLrc = AudioLrc(start, start, 0, "")
    }

    fun resetState() {
        hasError = false
        isStopped = false
        errorCount = 0
    }

    fun shutdownExecutor() {
        executor?.shutdown()
        executor = null
    }

    fun releaseTts() {
        semanticPcmData.release()
    }

    /** Times in the engine's result count from the start of the stretch. */
    private fun toLrc(result: RecogResult): AudioLrc {
        val start = currentLrc.startTime
        return when (result) {
            is app.recog.session.RecogResult -> AudioLrc(start + result.startTime, start + result.endTime, 0, result.getText())
            is RecognitionResult -> AudioLrc(start + result.startTime, start + result.endTime, 0, result.sentence)
            else -> AudioLrc(start, currentLrc.endTime, 0, result.results?.firstOrNull() ?: "")
        }
    }

    override fun onReady() {
        val record = recordFiles ?: return
        if (!readyReported) {
            readyReported = true
            SyncEventBus.INSTANCE.emit(SyncEventBus.SemanticReadyForSpeech(record.sn, record.sessionId))
        }
        if (PenConfig.requireInstance().sttAction == 2) aiSpeachEngine?.connected = true
        executor?.execute(SttFinishRunnable(this))
    }

    override fun onFinalResult(result: RecogResult) {
        val record = recordFiles ?: return
        val lrc = toLrc(result)
        if (lrc.text.isBlank()) return
        Logger.info(TAG, "onFinalResult:$lrc")
        AudioLrcUtils.addLrc(record.sttDetailPath, lrc, isFirstLrc)
        isFirstLrc = false
        SyncEventBus.INSTANCE.emit(SyncEventBus.SemanticResult(record.sn, record.sessionId, lrc))
    }

    override fun onPartialResult(result: RecogResult) {
        val record = recordFiles ?: return
        SyncEventBus.INSTANCE.emit(SyncEventBus.SemanticPartResult(record.sn, record.sessionId, toLrc(result)))
    }

    override fun onComplete() = loopFinished()

    /** Baidu's session ends with its exit. */
    override fun onExit() = loopFinished()

    /** A close of the current socket before the session's end: the server went away. */
    override fun onClose() {
        if (!loopDone && !isStopped && !hasError && currentLoop != null && socket?.isClosed == true) onError(1006, 0)
    }

    override fun onError(error: Int, subError: Int) {
        if (isStopped || hasError) return
        Logger.error(TAG, "onError:$error,$subError")
        hasError = true
        lastErrorCode = error
        val record = recordFiles
        stop()
        FileSttModel.getInstance().isStart = false
        if (record != null) {
            SyncEventBus.INSTANCE.emit(SyncEventBus.SemanticError(record.sn, record.sessionId, error, subError))
        }
    }

    override fun onStart() {}
    override fun onAbort() {}
    override fun onPause() {}
    override fun onText(text: String?) {}
    override fun onBegin() {}
    override fun onEnd() {}
    override fun onInputEnd() {}
    override fun onLongSpeechFinish() {}
    override fun onSerialNumber(sn: String?) {}

    companion object {
        private const val TAG = "FileSttOnline"
        private val instance = FileSttOnline()

        @JvmStatic
        fun getInstance() = instance
    }
}

/**
 * Decodes the owner's current stretch of its Opus file, one frame at a time, into SendDataCallback;
 * the timestamp handed on is the frame's byte offset (the decoder scales it to samples). A live
 * stretch whose piece has been merged into the record's file since is read there.
 */
fun feedRecordData(owner: FileSttOnline) {
    val loop = owner.currentLoop ?: return
    val frameBytes = 80 * loop.audioChannelCount
    val decoder = EncoderFactory.createEncoder(loop.audioChannelCount)
    decoder.setOutputSink(SendDataCallback<ShortArray>(owner))
    val merged = loop.isOutTime && !File(loop.filePath).exists()
    RandomAccessFile(if (merged) owner.recordFiles!!.filePath else loop.filePath, "r").use { file ->
        val base = if (merged) loop.startTime else 0L
        val end = if (loop.bffEndOffset > 0) minOf(loop.bffEndOffset, file.length() - base) else file.length() - base
        var offset = loop.bffStartOffset
        file.seek(offset + base)
        val frame = ByteArray(frameBytes)
        while (offset + frameBytes <= end && owner.executor != null && !owner.executor!!.isShutdown) {
            file.readFully(frame)
            decoder.write(frame, offset)
            offset += frameBytes
        }
    }
    decoder.close(0)
}

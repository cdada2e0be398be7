package app.stt.online

import app.audio.codec.EncoderFactory
import app.audio.lrc.AudioLrcUtils
import app.log.Logger
import app.member.http.MemberApi
import app.pen.util.ConfigManager
import app.pen.util.PenConfig
import app.pen.util.SyncEventBus
import app.pen.util.ThreadUtil
import com.google.gson.Gson
import com.lzy.okgo.model.Response
import com.torsatec.record.pen.core.audio.lrc.AudioLrc
import com.torsatec.record.pen.core.bean.db.RecordFiles
import com.torsatec.record.pen.core.utils.external.VadUtils
import com.torsatec.recordpen.bean.ResponseTransform
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.ThreadPoolExecutor
import kotlin.jvm.internal.Ref

/**
 * Transcription of a stored record file, segment by segment; set while it runs. The stretches its
 * transcript does not cover yet go to the offline queue, or (online) through the VAD, which cuts
 * them into speech segments for FileSttOnline.
 */
class FileSttModel private constructor() {

    @Volatile
    var isStart = false

    /** The record being transcribed. */
    var recordFiles: RecordFiles? = null

    /** Runs the VAD pass; shut down to stop it. */
    @Volatile
    var executor: ThreadPoolExecutor? = null

    /** Speech frames in a row that cancel the silence counted so far. */
    val vadWindow = 5

    /** Silent 20 ms frames that end a segment. */
    val queueCapacity = 25

    /** The stretch the VAD is cutting. */
    var currentRecord: SttRecord? = null

    /** Where the last segment ended (live recording). */
    var lastOffset = 0L

    var errorCode = 0

    /** Takes the segments. */
    val sttCallback: FileSttOnline get() = FileSttOnline.getInstance()

    /**
     * Queues the parts of a stored record that its transcript does not cover yet; or, live (the
     * player has the period already), the cache piece the pen streams into from remoteSize on,
     * read as it grows until the recording stops.
     */
    fun start(file: RecordFiles, cachePath: String? = null, online: Boolean = false, remoteSize: Long = 0) {
        if (isStart) return
        isStart = true
        recordFiles = file
        if (cachePath != null) {
            run(file, listOf(SttRecord(file.sessionId, file.sn, cachePath, remoteSize, 0, 0, true, false, false,
                file.audioChannelCount)))
            return
        }
        val offline = PenConfig.requireInstance().isSttOfflineEnabled() && PenConfig.requireInstance().sttAction != 0
        MemberApi.transform(this, file.sn, Math.ceil(file.duration / 1000.0).toInt(), !offline,
            object : MemberApi.ResponseCallback<ResponseTransform>(ResponseTransform::class.java) {
                override fun onError(response: Response<ResponseTransform>) {
                    super.onError(response)
                    isStart = false
                    SyncEventBus.INSTANCE.emit(SyncEventBus.SemanticError(file.sn, file.sessionId, 1006, 0))
                }

                override fun onSuccess(response: Response<ResponseTransform>) {
                    super.onSuccess(response)
                    val bean = response.body().bean
                    if (!response.body().isSuccess || bean == null) {
                        isStart = false
                        SyncEventBus.INSTANCE.emit(SyncEventBus.SemanticError(file.sn, file.sessionId, response.body().errorCode, 0))
                        return
                    }
                    FileSttOnline.getInstance().transformPeriodBean = bean
                    ConfigManager.getInstance().saveStringConfig(
                        "SttOfflineTransformBeanJsonKey" + file.sn + file.sessionId, Gson().toJson(bean))
                    transcribeGaps(file, offline)
                }
            })
    }

    private fun transcribeGaps(file: RecordFiles, offline: Boolean) {
        AudioLrcUtils.readLrcFile(file.sttDetailPath, object : AudioLrcUtils.LrcGetListener {
            override fun onLrcLoaded(audioLrc: AudioLrc) {}
            override fun onLrcListLoaded(audioLrcList: MutableList<AudioLrc>) {
                val gaps = AudioLrcUtils.buildSttRecords(file, ArrayList(audioLrcList))
                if (offline) {
                    isStart = false
                    gaps.forEach { OfflineSttQueue.INSTANCE.enqueue(it) }
                    return
                }
                run(file, gaps)
            }
        })
    }

    private fun run(file: RecordFiles, records: List<SttRecord>) {
        sttCallback.start(file)
        val pool = ThreadUtil.createPool("FileSttModel")
        executor = pool
        pool.execute {
            VadUtils.getInstance().create()
            records.forEach { cut(it) }
            VadUtils.getInstance().destroy()
            if (executor === pool) sttCallback.finishInput()
            pool.shutdown()
            if (executor === pool) executor = null
        }
    }

    /**
     * Runs one stretch through the VAD, frame by frame; what follows the last cut is a segment too.
     * A live stretch (isOutTime) waits for more while the pen records.
     */
    private fun cut(record: SttRecord) {
        while (record.isOutTime && !File(record.filePath).exists() && !sttCallback.isStopRecord && executor != null) Thread.sleep(20)
        if (!File(record.filePath).exists()) return
        currentRecord = record
        lastOffset = record.bffStartOffset
        val lastSampleCount = Ref.LongRef().apply { element = record.bffStartOffset }
        val lastSampleRef = Ref.LongRef().apply { element = record.bffStartOffset }
        val decoder = EncoderFactory.createEncoder(record.audioChannelCount)
        decoder.setOutputSink(VadCallback<ShortArray>(this, Ref.IntRef(), Ref.IntRef(), Ref.IntRef(),
            lastSampleCount, lastSampleRef, Ref.ObjectRef<SttRecord?>()))
        val frameBytes = 80 * record.audioChannelCount
        RandomAccessFile(record.filePath, "r").use { input ->
            val end = { if (record.bffEndOffset > 0) minOf(record.bffEndOffset, input.length()) else input.length() }
            var offset = record.bffStartOffset
            input.seek(offset)
            val frame = ByteArray(frameBytes)
            while (executor != null) {
                if (offset + frameBytes > end()) {
                    if (!record.isOutTime || sttCallback.isStopRecord && offset + frameBytes > end()) break
                    Thread.sleep(20)
                    continue
                }
                input.readFully(frame)
                offset += frameBytes
                lastSampleCount.element = offset
                decoder.write(frame, offset)
            }
            if (executor != null && (record.isOutTime || (end() - lastSampleRef.element) / 80 * 20 / record.audioChannelCount > 1000)) {
                sttCallback.enqueueLoop(record.copy(bffStartOffset = lastSampleRef.element, bffEndOffset = end(), isFinish = true))
            }
        }
        decoder.close(0)
    }

    /** Drops what is still waiting, online and offline. */
    fun stop() {
        executor?.shutdown()
        executor = null
        isStart = false
        FileSttOnline.getInstance().stop()
        OfflineSttQueue.INSTANCE.sttRecordQueue.clear()
    }

    companion object {
        private val instance = FileSttModel()

        @JvmStatic
        fun getInstance() = instance
    }
}

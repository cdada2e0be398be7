package recordsync

import app.audio.codec.EncoderFactory
import app.audio.decibel.intensityOf
import app.audio.decibel.waveLevel
import app.audio.stream.Sink
import app.pen.util.SyncEventBus
import app.pen.util.stereoToMono
import com.torsatec.record.pen.core.bean.db.RecordFiles
import java.io.ByteArrayOutputStream

/**
 * The level of what the pen records, from its live stream: a value a second, as DecibelWorker
 * gives the player's, told to the live screen (SyncAudioDB).
 */
class LiveLevel(private val file: RecordFiles) : Sink<ShortArray> {
    private val decoder = EncoderFactory.createEncoder(file.audioChannelCount).also { it.setOutputSink(this) }
    private val pending = ByteArrayOutputStream()
    private val second = ShortArray(16000 * file.audioChannelCount)
    private var filled = 0

    /** The stream's bytes as they come; whole Opus frames are decoded. */
    fun write(data: ByteArray) {
        pending.write(data)
        val whole = pending.size() / decoder.frameBytes * decoder.frameBytes
        if (whole == 0) return
        val bytes = pending.toByteArray()
        pending.reset()
        pending.write(bytes, whole, bytes.size - whole)
        decoder.write(bytes.copyOf(whole), 0)
    }

    override fun write(data: ShortArray, timestamp: Long) {
        for (sample in data) {
            second[filled++] = sample
            if (filled < second.size) continue
            filled = 0
            val mono = if (file.audioChannelCount == 1) second else stereoToMono(second)
            SyncEventBus.INSTANCE.emit(SyncEventBus.SyncAudioDB(file.sn, file.sessionId, waveLevel(intensityOf(mono))))
        }
    }

    fun close() = decoder.close(0)
}

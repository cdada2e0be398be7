/*
 * Decodes a recorded file in small reads and turns each block of decoded samples into one level.
 * The worker opens the reader's streams and feeds each read to an encoder; the encoder's sink
 * fills pcmSamples, takes intensityOf each full block and reports its waveLevel. Shutting the
 * executor down stops both the read loop and the sink, and then no file is written and onComplete
 * is not called. On a normal end the raw intensities are saved when recordDecibels is set, the
 * listener is told, and the reader is stopped.
 */
package app.audio.decibel

import android.util.Log
import app.audio.decibel.AudioDecibelReader.Companion.stop
import app.log.Logger
import app.audio.codec.EncoderFactory
import app.pen.util.stereoToMono
import app.audio.stream.Sink

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.util.ArrayList
import kotlin.math.log10

/**
 * Mean square of the normalized samples, turned into dBFS. A block of constant full-scale samples
 * gives a mean of 1, which is 0 dBFS. An all-zero block gives negative infinity, which waveLevel's
 * floor turns into 5.
 */
fun intensityOf(pcm: ShortArray): Double {
    var sum = 0.0
    pcm.forEach {
        val value = it.toDouble() / 32768.0
        sum += value * value
    }
    // Example: every sample 16384 gives 0.5, a mean square of 0.25, and 20 × log10(0.25) ≈ -12.04.
    return 20 * log10(sum / pcm.size)
}

/** The level as the wave shows it: shifted into a positive range with a floor of 5. */
fun waveLevel(intensity: Double) = maxOf(intensity + 120, 5.0)

class DecibelWorker(
    private val decibelReader: AudioDecibelReader
) : Runnable {
    // The pool this worker runs on: the reader's executor is set before the worker is built.
    private val pool = decibelReader.executor

    override fun run() {
        // Leftover samples from an earlier scan would otherwise shift every block boundary.
        decibelReader.pcmSamples.clear()
        val file = decibelReader.recordFile!!
        val encoder = EncoderFactory.createEncoder(file.audioChannelCount).apply { setOutputSink(object :
            Sink<ShortArray> {
            override fun write(data: ShortArray, offsetMS: Long) {
                if (pool?.isShutdown == false) {
                    data.forEach { value ->
                        decibelReader.pcmSamples.add(value)
                        // A block is 16000 samples per channel: 16000 for mono, 32000 interleaved
                        // for stereo, which stereoToMono brings to 16000 before the level is
                        // taken.
                        if (decibelReader.pcmSamples.size == decibelReader.sampleRate * decibelReader.recordFile!!.audioChannelCount) {
                            // The buffer is copied and cleared so the next block starts empty.
                            val collection = decibelReader.pcmSamples.toShortArray()
                            decibelReader.pcmSamples.clear()
                            val sourcePCM = if (decibelReader.recordFile!!.audioChannelCount == 1) {
                                collection
                            } else {
                                stereoToMono(collection)
                            }
                            val intensity = intensityOf(sourcePCM)
                            if (decibelReader.recordDecibels) {
                                decibelReader.decibelValues.add(intensity)
                            }
                            val deciBels = waveLevel(intensity)
                            Logger.debug(
                                "AudioFileDBUtils",
                                "decibel: " + deciBels + "  read: " + collection.size
                            )
                            // The pool may be shut down while a block is being measured. The
                            // reader is stopped only if it still holds this pool or none, so the
                            // executor of a newer scan is not torn down.
                            if (pool?.isShutdown != false) {
                                Logger.warn("AudioFileDBUtils", "DataCreator Process end shutdown break")
                                if (decibelReader.executor.let { it == null || it === pool }) decibelReader.stop()
                                // This returns from write only, dropping the rest of this chunk;
                                // the read loop then sees the shutdown itself.
                                return
                            }
                            decibelReader.listener?.onDecibel(deciBels)
                        }
                    }
                } else {
                    Logger.warn("AudioFileDBUtils", "DataCreator shutdown return")
                }
            }
        }) }

        // Counts the bytes handed to the encoder so far and is passed as its offset argument.
        var pos = 0L
        // Exits on shutdown, a missing file, end of stream, a read error or an encoder error.
        while (true) {
            if (pool?.isShutdown != false) {
                Logger.warn("AudioFileDBUtils", "execute ing shutdown break")
                break
            }
            // A new array on each pass, because a full array is handed to the encoder without
            // copying.
            val sourceData = ByteArray(
                decibelReader.chunkMillis * decibelReader.recordFile!!.audioChannelCount
            )
            // Streams are opened once and kept on the reader so stop can close them.
            if (decibelReader.fileStream == null || decibelReader.bufferedStream == null) {
                val oFile = File(decibelReader.recordFile!!.filePath)
                if (!oFile.exists()) {
                    Logger.warn("AudioFileDBUtils", "file not exists break :" + decibelReader.recordFile!!.filePath)
                    break
                }
                decibelReader.fileStream = FileInputStream(oFile)
                decibelReader.bufferedStream = BufferedInputStream(
                    decibelReader.fileStream!!,
                    decibelReader.chunkMillis * decibelReader.recordFile!!.audioChannelCount
                )
            }
            val length = try {
                decibelReader.bufferedStream!!.read(sourceData)
            } catch (e: Exception) {
                Logger.log(Log.ERROR, "AudioFileDBUtils", "bufferedInputStream.read has error", e)
                -1
            }
            // End of stream gives -1, and a read error is turned into -1 too, so both end the
            // loop.
            if (length <= 0) {
                break
            }
            try {
                // A short read is trimmed so the encoder sees only the bytes actually read.
                encoder.write(if (length < sourceData.size) sourceData.copyOf(length) else sourceData, pos)
                pos += length
            } catch (e: Exception) {
                Logger.log(Log.ERROR, "AudioFileDBUtils", "receiveVoiceData", e)
                break
            }
        }
        encoder.close(1)
        // After a shutdown nothing is saved and the listener gets no onComplete.
        if (pool?.isShutdown != false) {
            if (decibelReader.executor.let { it == null || it === pool }) decibelReader.stop()
            return
        }
        // The stored values are raw intensities without the +120 shift; DecibelStringParser adds
        // it when they are read back.
        if (decibelReader.recordDecibels && decibelReader.decibelValues.isNotEmpty()) {
            Logger.warn(
                "AudioFileDBUtils",
                "get lrc result size:" + decibelReader.decibelValues.size
            )
            val decibelFile = File(decibelReader.recordFile!!.audioDbPath!!)
            if (!decibelFile.exists()) {
                decibelFile.createNewFile()
            }
            val contents = ArrayList<Double>()
            contents.addAll(decibelReader.decibelValues)
            var decibles = ""
            contents.forEach {
                if (decibles.isNotEmpty()) {
                    decibles += ","
                }
                decibles += "$it"
            }
            // writeText replaces any earlier contents of the file.
            decibelFile.writeText(decibles)
        }
        // The listener is told before the streams are closed by stop.
        decibelReader.listener?.onComplete()
        decibelReader.stop()
    }
}

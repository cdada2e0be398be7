/*
 * Copies a byte range of an input file into an Ogg output through OggUtils on a background pool,
 * reporting progress and status through a ProgressCallback. convertOpusToOpus makes a pool and
 * submits a ConvertTask, which reads the range in chunks of 80 bytes per channel. With noise
 * suppression on, each chunk goes through the EncoderFactory transform to 16-bit samples,
 * FrameProcessCallback cleans them, OpusEncoder encodes them, and OggWriteCallback passes the
 * packets to OggUtils; otherwise chunks go straight to OggUtils.putPkg. Any failure shuts down the
 * task's pool and reports status -1000, and both the read loop and the final onFileReady check
 * that pool's state.
 */
package app.audio.mp3

import app.audio.codec.EncoderFactory
import app.audio.stream.Sink
import app.audio.stream.Transform
import app.log.Logger
import app.pen.util.ProgressCallback
import app.pen.util.ThreadUtil
import audio.pipeline.opus.OpusEncoder
import com.torsatec.record.pen.core.utils.external.AutomaticGainControlUtils
import com.torsatec.record.pen.core.utils.external.NoiseSuppressorUtils
import com.torsatec.record.pen.core.utils.external.OggUtils
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.ThreadPoolExecutor

class OpusConverter {

    val tag: String = OpusConverter::class.java.simpleName

    /**
     * Null until the first convertOpusToOpus call; after that it holds the most recently created
     * pool.
     */
    var executor: ThreadPoolExecutor? = null

    fun convertOpusToOpus(inPath: String, startPos: Long, endPos: Long, targetPath: String,
        channels: Int, enableNoiseSuppressor: Boolean, callback: ProgressCallback?) {
        // Each call replaces the pool reference; a task still running on this instance keeps
        // following its own pool's stop state.
        executor = ThreadUtil.createPool("OpusUtils-convertOpusToOpus")
        // The task copies the executor field in its constructor, so it captures this pool before a
        // later call can replace it.
        executor!!.execute(ConvertTask(inPath, targetPath, startPos, endPos,
            callback, channels, enableNoiseSuppressor))
    }

    /**
     * These are shared by every task of this instance, which run one at a time; a handle stays 0
     * until it is created in run().
     */
    var noiseSuppressor: NoiseSuppressorUtils? = null
    var agc: AutomaticGainControlUtils? = null
    var noiseSuppressorHandle: Long = 0
    var agcHandle: Long = 0
    inner class ConvertTask(
        private val inPath: String,
        private val targetPath: String,
        private val startPos: Long,
        private val endPos: Long,
        private val callback: ProgressCallback?,
        private val channels: Int,
        private val enableNoiseSuppressor: Boolean
    ) : Runnable {
        /** This task's own pool: its stop signal, which a later call's pool doesn't replace. */
        private var executor: ThreadPoolExecutor? = this@OpusConverter.executor

        /**
         * Receives encoded packets from OpusEncoder; a negative putPkg result stops this task's
         * pool, so the read loop ends at its next check.
         */
        inner class OggWriteCallback : Sink<ByteArray> {
            override fun write(data: ByteArray, len: Long) {
                val putPkg = OggUtils.getInstance().putPkg(data, data.size)
                if (putPkg < 0) {
                    executor?.shutdown()
                    executor = null
                    callback?.onStatus(-1000)
                }
            }
        }

        inner class FrameProcessCallback(private val sink: Transform<ShortArray, ByteArray>) : Sink<ShortArray> {
            override fun write(data: ShortArray, len: Long) {
                // Output has the same length as the input, so the sample count passed to the next
                // stage stays the same.
                val nsEnhanced = ShortArray(data.size)
                if (noiseSuppressor != null) {
                    // Noise suppression (and optional gain control) works on 160-sample frames
                    for (i in data.indices step 160) {
                        val frameShorts = ShortArray(160)
                        // With 400 samples, frames start at 0, 160 and 320; the last has 80 real
                        // samples with zero padding, and only those 80 are copied back.
                        val frameLength = minOf(160, data.size - i)
                        System.arraycopy(data, i, frameShorts, 0, frameLength)
                        val tempShorts = ShortArray(160)
                        noiseSuppressor!!.nsxProcess(noiseSuppressorHandle, frameShorts, channels, tempShorts)
                        if (agc != null) {
                            val targetShorts = ShortArray(160)
                            agc!!.process(agcHandle, tempShorts, channels, 160, targetShorts, 0, 0, 0, false)
                            System.arraycopy(targetShorts, 0, nsEnhanced, i, frameLength)
                        } else {
                            System.arraycopy(tempShorts, 0, nsEnhanced, i, frameLength)
                        }
                    }
                } else {
                    // Without a suppressor the samples pass through unchanged.
                    System.arraycopy(data, 0, nsEnhanced, 0, data.size)
                }
                // len is the read position that run() passed in, forwarded as is.
                sink.write(nsEnhanced, len)
            }
        }

        /**
         * Holding the converter's lock makes tasks of one instance run one after another, because
         * they share the native helper fields and handles.
         */
        override fun run(): Unit = synchronized(this@OpusConverter) {
            var position: Long = 0
            val srcFile = File(inPath)
            val targetFile = File(targetPath)
            if (srcFile.exists()) {
                // targetPath needs a parent directory part; a bare file name gives a null
                // parentFile and the !! throws.
                if (!targetFile.parentFile!!.exists())
                    targetFile.parentFile!!.mkdirs()
                val randomAccessFile = RandomAccessFile(srcFile, "r")
                var opusEncoderToClose: Transform<ShortArray, ByteArray>? = null
                var encoderToClose: Transform<ByteArray, ShortArray>? = null
                try {
                val fileLength = randomAccessFile.length()
                var length: Long = fileLength
                Logger.info(tag, "fileLength=" + fileLength)
                // Rejects a range whose start lies past a set end (start 500, end 200) or past the
                // end of the file.
                if ((endPos > 0 && startPos > endPos) || startPos > fileLength) {
                    executor?.shutdown()
                    executor = null
                    callback?.onStatus(-1000)
                }
                // A null or shut-down pool both count as stopped, so no output is initialised and
                // the read loop below doesn't run.
                if (executor?.isShutdown != false)
                else {
                    // An unset end means the rest of the file: a 10000-byte file with start 2000
                    // gives length 8000.
                    length = if (endPos <= 0) fileLength - startPos else endPos - startPos
                    if (OggUtils.getInstance().init(targetFile.getAbsolutePath(), 16000, channels, 320) < 0) {
                        executor?.shutdown()
                        executor = null
                        callback?.onStatus(-1000)
                    } else {
                        callback?.onProgress(0.0)
                        if (startPos > 0) {
                            randomAccessFile.seek(startPos)
                            position = startPos
                        }
                    }
                }
                // The chain is built even after a failure above; the loop then skips it, and
                // finally closes it.
                @Suppress("UNCHECKED_CAST")
                val opusEncoder = OpusEncoder(channelOutput(channels))
                    .setOutputSink(OggWriteCallback()) as Transform<ShortArray, ByteArray>
                opusEncoderToClose = opusEncoder
                @Suppress("UNCHECKED_CAST")
                val encoder = EncoderFactory.createEncoder(channels)
                    .setOutputSink(FrameProcessCallback(opusEncoder)) as Transform<ByteArray, ShortArray>
                encoderToClose = encoder

                if (enableNoiseSuppressor) {
                    noiseSuppressor = NoiseSuppressorUtils.getInstance()
                    noiseSuppressorHandle = noiseSuppressor!!.nsxCreate()
                    val nsxInit = noiseSuppressor!!.nsxInit(noiseSuppressorHandle, 16000)
                    val nsxPolicy = noiseSuppressor!!.nsxSetPolicy(noiseSuppressorHandle, 2)
                    Logger.info(tag, "nsxInst : $noiseSuppressorHandle  nsxInit: $nsxInit nexSetPolicy: $nsxPolicy")

                    // Gain control is only set up together with noise suppression, so
                    // FrameProcessCallback never sees agc without a suppressor.
                    agc = AutomaticGainControlUtils.getInstance()
                    agcHandle = agc!!.create()
                    val agcInit = agc!!.init(agcHandle, 0, 255, 3, 16000)
                    val agcConfig = agc!!.AgcConfig(3, 20, true)
                    val agcSetConfig = agc!!.setConfig(agcHandle, agcConfig)
                    Logger.info(tag, "agcInst : $agcHandle  agcInit: $agcInit agcSetConfig: $agcSetConfig")
                }

                while (executor?.isShutdown == false) {
                    // 80000 bytes per channel, which is 1000 chunks of 80 bytes per channel.
                    val buf = ByteArray(80 * 1000 * channels)
                    val readCount = randomAccessFile.read(buf)
                    // A set endPos bounds the read so no bytes past it are written.
                    val remaining = if (endPos > 0) minOf(readCount.toLong(), endPos - position).toInt() else readCount
                    if (remaining <= 0) {
                        Logger.info(tag, "read file end break")
                        break
                    }
                    position += remaining.toLong()
                    Logger.debug(tag, "readPosition=" + position)
                    // With one channel and 200 bytes, the chunks are 80, 80 and a 40-byte tail.
                    for (i in 0 until remaining step (80 * channels)) {
                        var buff: ByteArray? = null
                        if (i + 80 * channels >= remaining) {
                            buff = ByteArray(remaining - i)
                            System.arraycopy(buf, i, buff, 0, remaining - i)
                        } else {
                            buff = ByteArray(80 * channels)
                            System.arraycopy(buf, i, buff, 0, 80 * channels)
                        }
                        if (noiseSuppressor != null) {
                            // The encoder gets the position after this whole read, not the chunk's
                            // own offset.
                            encoder.write(buff, position)
                        } else {
                            val ret = OggUtils.getInstance().putPkg(buff, buff.size)
                            if (ret < 0) {
                                executor?.shutdown()
                                executor = null
                                callback?.onStatus(-1000)
                                // This break leaves only the chunk loop; the outer loop then stops
                                // because the pool is shut down.
                                break
                            }
                        }
                    }
                    // Start 2000, position 6000 and length 8000 give 50 percent.
                    callback?.onProgress((position - startPos).toDouble() / length * 100)
                    // Stops once the read position reaches a set end; an end of 0 never matches.
                    if (endPos in 1..position) {
                        Logger.info(tag, "read end break")
                        break
                    }
                }
                } finally {
                // Runs on every path after the file opens, so the Ogg writer, the native handles
                // and the transforms are always released.
                Logger.info(tag, "convertOpusToOpus finish")
                try {
                    randomAccessFile.close()
                } catch (e: Exception) {
                    Logger.warnThrowable(tag, e)
                }
                OggUtils.getInstance().destroy()
                if (agc != null) {
                    agc!!.free(agcHandle)
                }
                // The fields are cleared so that the next task, which runs under the same lock,
                // starts without a suppressor unless it creates its own.
                agc = null
                if (noiseSuppressor != null) {
                    noiseSuppressor!!.nsxFree(noiseSuppressorHandle)
                }
                noiseSuppressor = null
                opusEncoderToClose?.close(1)
                encoderToClose?.close(1)
                }
            } else {
                // A missing source file is reported as the same -1000 status.
                executor?.shutdown()
                executor = null
                callback?.onStatus(-1000)
            }
            // The file is only announced if this task's pool is still running, so any earlier
            // failure suppresses it.
            if (executor?.isShutdown != false) {
            } else callback?.onFileReady(targetFile)
        }
    }

    /**
     * Clamps the channel count to 1 or 2 for OpusEncoder: 0 becomes 1 and 6 becomes 2.
     */
    private fun channelOutput(channels: Int): Int {
        val ch = when {
            channels < 1 -> 1
            channels > 2 -> 2
            else -> channels
        }
        return ch
    }

}

/*
 * Converts a byte range of an Opus file to an MP3 file on a background pool. A ConvertTask reads
 * the file in chunks and feeds them to an encoder from EncoderFactory. That encoder's output sink,
 * PcmEncoder, can run noise suppression and automatic gain control on the samples before handing
 * them to LAME. Each task's pool doubles as its cancel flag: stop(), a bad range, an encode error
 * or a flush error shut it down, which ends reading, drops further samples and suppresses
 * onFileReady. The processor instances and handles are converter fields shared by every task,
 * which run guards with the converter's lock.
 */
package app.audio.mp3

import app.audio.codec.EncoderFactory
import app.audio.stream.Sink
import app.log.Logger
import app.pen.util.ProgressCallback
import app.pen.util.ThreadUtil
import com.torsatec.record.pen.core.utils.external.AutomaticGainControlUtils
import com.torsatec.record.pen.core.utils.external.LameUtils
import com.torsatec.record.pen.core.utils.external.NoiseSuppressorUtils
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.ThreadPoolExecutor

class Mp3Converter {

    private val tag: String = Mp3Converter::class.java.simpleName

    /**
     * Non-null only while an enhancing conversion runs; PcmEncoder takes a non-null
     * noiseSuppressor as the switch that turns processing on.
     */
    private var noiseSuppressor: NoiseSuppressorUtils? = null
    private var agc: AutomaticGainControlUtils? = null

    /**
     * Handles returned by the create calls in run, valid only until the matching free calls near
     * the end of that same run.
     */
    private var noiseSuppressorHandle: Long = 0
    private var agcHandle: Long = 0

    /**
     * 转换操作是异步执行的，如需判断转换结果，请通过[callback]来获取转换结果
     *
     * @params opusFile 要转换的opus文件
     * @params startPos 要转换的Opus文件开始转换的位置，文件开头为0
     * @params endPos 要转换的Opus文件结束转换的位置，小于等于0表示一直转换至文件结尾
     * @params [mp3File] 转换完成后的输出mp3文件
     * @params [channelCount] 音频文件的通道个数
     */
    fun convertOpusToMp3(
        opusFile: String,
        startPos: Long,
        endPos: Long,
        mp3File: String,
        channelCount: Int,
        enhance: Boolean,
        callback: ProgressCallback?
    ) {
        // A new pool replaces any earlier one on every call. Each task watches its own pool, and
        // the tasks of this converter run one at a time.
        executor = ThreadUtil.createPool("Mp3Utils-convertOpusToMp3")
        // The task is built after the assignment above, so its own executor field captures this
        // new pool.
        executor!!.execute(
            ConvertTask(
                opusFile,
                mp3File,
                channelCount,
                callback,
                enhance,
                startPos,
                endPos
            )
        )
    }

    /**
     * Only the pool of the latest call is shut down. shutdown() interrupts nothing: the running
     * task notices at its next check, before the next chunk read, and PcmEncoder drops samples
     * from then on, so onFileReady is never reported.
     */
    fun stop() {
        executor?.shutdown()
        executor = null
    }

    private var executor: ThreadPoolExecutor? = null

    private inner class ConvertTask(
        private val opusFile: String,
        private val mp3File: String,
        private val channelCount: Int,
        private val callback: ProgressCallback?,
        private val enhance: Boolean,
        private val startPos: Long,
        private val endPos: Long
    ) : Runnable {
        /** This task's own pool: its stop signal, which a later call's pool doesn't replace. */
        private var executor: ThreadPoolExecutor? = this@Mp3Converter.executor

        /**
         * Holding the converter's lock keeps a second task from overwriting the shared processor
         * fields and handles while this one uses them.
         */
        override fun run(): Unit = synchronized(this@Mp3Converter) {

            val opusFile = File(opusFile)
            val mp3File = File(mp3File)

            if (opusFile.exists()) {
                if (!mp3File.parentFile!!.exists()) {
                    mp3File.parentFile!!.mkdirs()
                }

                val encoder = EncoderFactory.createEncoder(channelCount).apply { setOutputSink(PcmEncoder()) }

                val inputStream = RandomAccessFile(opusFile, "r")
                var fileLength: Long = inputStream.length()

                // Both processors are set up for 16000 Hz, the same rate later given to LAME.
                if (enhance) {
                    noiseSuppressor = NoiseSuppressorUtils.getInstance()
                    noiseSuppressorHandle = noiseSuppressor!!.nsxCreate()
                    val nsxInit = noiseSuppressor!!.nsxInit(noiseSuppressorHandle, 16000)
                    val nexSetPolicy = noiseSuppressor!!.nsxSetPolicy(noiseSuppressorHandle, 2)
                    Logger.info(
                        tag,
                        "nsxInst : $noiseSuppressorHandle  nsxInit: $nsxInit nexSetPolicy: $nexSetPolicy"
                    )

                    agc = AutomaticGainControlUtils.getInstance()
                    agcHandle = agc!!.create()
                    val agcInit = agc!!.init(
                        agcHandle, 0,
                        255, 3,
                        16000
                    )
                    val agcSetConfig = agc!!.setConfig(
                        agcHandle
                        , agc!!.AgcConfig(
                            3.toShort(),
                            20.toShort(),
                            true
                        )
                    )
                    Logger.info(
                        tag,
                        "agcInst : $agcHandle  agcInit: $agcInit agcSetConfig: $agcSetConfig"
                    )
                }

                Logger.info(tag, "fileLength=$fileLength")
                // A start beyond the end or beyond the file reports -1000, for example startPos
                // 5000 with endPos 3000. Nulling executor makes the setup below skip and the read
                // loop break at once.
                if ((endPos > 0 && startPos > endPos) || startPos > fileLength) {
                    executor?.shutdown()
                    executor = null
                    callback?.onStatus(-1000)
                }
                if (executor?.isShutdown == false) {
                    // fileLength becomes the number of bytes to convert and serves as the progress
                    // denominator: with a 10000-byte file and startPos 2000, it is 4000 for endPos
                    // 6000 and 8000 for endPos 0.
                    if (endPos > 0) {
                        fileLength = endPos - startPos
                    } else if (startPos > 0) {
                        fileLength -= startPos
                    }
                    val channel = channelCount
                    // Bytes per second of 16-bit PCM at 16000 Hz: 32000 for mono, 64000 for
                    // stereo.
                    val pcmSize = channelCount * 16000 * 16 / 8
                    // this.mp3File is the path string property, not the local File that shadows
                    // it.
                    LameUtils.getInstance().init(16000, channel, 16000, pcmSize, 7, this.mp3File)
                    callback?.onProgress(0.0)
                    if (startPos > 0) {
                        inputStream.seek(startPos)
                    }
                }
                var readLen: Int
                // read position in the file, counted from where reading starts
                var totalReadLen: Long = maxOf(startPos, 0L)
                while (true) {
                    if (executor?.isShutdown != false) {
                        Logger.info(tag, "convertOpusToMp3 shutdown break")
                        break
                    }
                    // Chunks are 80 bytes per channel, so 160 bytes for stereo.
                    val bytes = ByteArray(80 * channelCount)
                    if (inputStream.read(bytes).also { readLen = it } > 0) {
                        totalReadLen += readLen.toLong()
                        Logger.debug(tag, "readPosition=$totalReadLen")
                        try {
                            // A short read at end of file is trimmed so the encoder sees only
                            // bytes actually read. The position passed is the file offset just
                            // after the chunk. A failing write is logged and reading continues.
                            encoder.write(if (readLen < bytes.size) bytes.copyOf(readLen) else bytes, totalReadLen)
                        } catch (e: Exception) {
                            Logger.errorWithThrowable(
                                tag,
                                "receiveVoiceData",
                                e
                            )
                        }
                        // With startPos 2000 and fileLength 4000, a read position of 3000 reports
                        // (3000 - 2000) / 4000 * 100 = 25.
                        callback?.onProgress(
                            (totalReadLen - startPos).toDouble() / fileLength.toDouble() * 100
                        )
                        // An endPos of zero or below means reading runs to end of file, where read
                        // returns -1 and the else branch ends the loop.
                        if (endPos >= 1 && totalReadLen >= endPos) {
                            Logger.info(tag, "read end break")
                            break
                        }
                    } else {
                        break
                    }
                }
                encoder.close(1)

                // The processors are freed only after the read loop is done and the encoder is
                // closed. PcmEncoder reads these fields on every write.
                agc?.free(agcHandle)
                agc = null

                noiseSuppressor?.nsxFree(noiseSuppressorHandle)
                noiseSuppressor = null

                // Flush and tags are written only when the conversion was not stopped. A negative
                // flush result goes to onStatus, and shutting the pool then also suppresses
                // onFileReady. LAME is closed in every case.
                if (executor?.isShutdown == false) {
                    var flush: Int = LameUtils.getInstance().flush()
                    Logger.debug(tag, "flush = $flush")
                    if (flush < 0) {
                        callback?.onStatus(flush)
                        executor?.shutdown()
                    } else {
                        LameUtils.getInstance().writeTags()
                    }
                }
                // LAME is closed even when the pool was shut down by stop() or by an error.
                LameUtils.getInstance().close()
                Logger.info(tag, "convertOpusToMp3 finish")
                try {
                    inputStream.close()
                } catch (e: Exception) {
                    Logger.warnThrowable(tag, e)
                }
                // Any earlier shutdown of this task's pool, whether from stop(), a bad range, an
                // encode error or a negative flush, leaves onFileReady unreported.
                if (executor?.isShutdown == false) {
                    callback?.onFileReady(mp3File)
                }
            } else {
                // A missing Opus file reports the same -1000 status as a bad range.
                executor?.shutdown()
                executor = null
                callback?.onStatus(-1000)
            }
        }

        /**
         * Receives decoded 16-bit samples from the encoder, optionally enhances them, and passes
         * them to LAME, one call per write.
         */
        inner class PcmEncoder : Sink<ShortArray> {
            override fun write(data: ShortArray, position: Long) {
                // A shut down or nulled pool means the conversion was stopped or failed, so the
                // samples are dropped.
                if (executor?.isShutdown != false) return

                val decodePcmShortArray = ShortArray(data.size)
                if (noiseSuppressor != null) {
                    // noise suppression and gain control work on frames of 160 samples
                    var i = 0
                    // A last frame shorter than 160 samples is padded with zeros. For example, 320
                    // samples form two frames.
                    while (i < data.size) {
                        val myShortArrays = ShortArray(160)
                        val myShortArraye = ShortArray(160)
                        // With 200 samples the frames hold 160 and 40 samples; the second is
                        // padded with 120 zeros.
                        val len = minOf(160, data.size - i)
                        System.arraycopy(data, i, myShortArrays, 0, len)
                        noiseSuppressor!!.nsxProcess(
                            noiseSuppressorHandle,
                            myShortArrays,
                            channelCount,
                            myShortArraye
                        )
                        if (agc != null) {
                            val shortArrayToAgc = ShortArray(160)
                            agc!!.process(
                                agcHandle, myShortArraye, channelCount, myShortArraye.size,
                                shortArrayToAgc, 0, 0, 0, false
                            )
                            // Only len samples are copied back, so the output made from the zero
                            // padding is dropped.
                            System.arraycopy(shortArrayToAgc, 0, decodePcmShortArray, i, len)
                        } else {
                            System.arraycopy(myShortArraye, 0, decodePcmShortArray, i, len)
                        }
                        i += 160
                    }
                } else {
                    System.arraycopy(data, 0, decodePcmShortArray, 0, data.size)
                }
                val mp3Count: Int

                //待转换为mp3的流
                if (channelCount == 1) {
                    // For mono the same array is passed as both channels of the encode call.
                    mp3Count = LameUtils.getInstance().encode(decodePcmShortArray, decodePcmShortArray, decodePcmShortArray.size)
                } else {
                    // split interleaved samples into the two channels
                    val rightShortArray = ShortArray(decodePcmShortArray.size / 2)
                    // Even-indexed samples fill the first array passed to encode and odd-indexed
                    // ones the second, so [a, b, c, d] gives rightShortArray [a, c] and
                    // leftShortArray [b, d].
                    var j = 0
                    var i = 0
                    while (i < decodePcmShortArray.size) {
                        rightShortArray[j / 2] = decodePcmShortArray[i]
                        i += 2
                        j += 2
                    }
                    val leftShortArray = ShortArray(decodePcmShortArray.size / 2)
                    var j2: Int = 0
                    var i2 = 0
                    while (i2 < decodePcmShortArray.size) {
                        leftShortArray[j2 / 2] = decodePcmShortArray[i2 + 1]
                        i2 += 2
                        j2 += 2
                    }
                    mp3Count = LameUtils.getInstance().encode(
                        rightShortArray, leftShortArray,
                        rightShortArray.size
                    )
                }
                // A negative result goes to onStatus, and shutting the pool makes later writes
                // return early, the read loop stop, and flush and onFileReady skip.
                if (mp3Count < 0) {
                    Logger.warn(tag, "mp3 encode position:$position result:$mp3Count")
                    callback?.onStatus(mp3Count)
                    executor?.shutdown()
                } else {
                    Logger.debug(
                        tag,
                        "writePosition=$position mp3 count:$mp3Count"
                    )
                }
            }
        }
    }
}

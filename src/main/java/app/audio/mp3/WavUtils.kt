/*
 * Converts a byte range of an input file into a 16-bit WAV file on a background pool, optionally
 * cleaning the samples with noise suppression and gain control. convertOpusToWav creates a pool
 * and submits a ConvertTask, which holds this object's lock, writes a 44-byte header from
 * estimated sizes, reads the input in chunks and pushes them into a pipeline from EncoderFactory.
 * That pipeline hands short samples to WriteCallback, which processes them in 160-sample frames
 * and appends them to the file. When reading ends, the header's size fields are rewritten from the
 * real data length, the handles are freed, and onFileReady follows only if the task's own pool was
 * never shut down.
 */
package app.audio.mp3

import app.audio.codec.EncoderFactory
import app.audio.stream.Sink
import app.log.Logger
import app.pen.util.ProgressCallback
import app.pen.util.ThreadUtil
import app.pen.util.shortsToBytes
import com.torsatec.record.pen.core.utils.external.AutomaticGainControlUtils
import com.torsatec.record.pen.core.utils.external.NoiseSuppressorUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ThreadPoolExecutor

/**
 * 将opus文件转成wav格式的语音数据
 */
class WavUtils {
    val tag = WavUtils::class.java.simpleName
    /**
     * The pool from the latest convertOpusToWav call, or null after stopConversion; WavNsAgcTask
     * loops only while this is live.
     */
    var executor: ThreadPoolExecutor? = null
    /**
     * The handles below are held on the outer object, so WavNsAgcTask with the same owner reads
     * and frees these same fields. A ConvertTask runs only while no other one of this object does.
     */
    var noiseSuppressor: NoiseSuppressorUtils? = null
    /**
     * Handle from nsxCreate; its value stays after nsxFree, so a null noiseSuppressor is what
     * marks it unusable.
     */
    var nsxInstance: Long = 0
    var automaticGainControl: AutomaticGainControlUtils? = null
    /**
     * Same rule as nsxInstance: usable only while automaticGainControl is set.
     */
    var agcInstance: Long = 0
    /**
     * 开始转换数据
     */
    fun convertOpusToWav(
        inOpusFilePath: String, startPosition: Long,
        endPosition: Long, outWavFilePath: String,
        sampleRate:Int,
        isConvertWithNsAndAgc :Boolean,
        progressCallback: ProgressCallback?
    ) {
        // Each call replaces the previous pool reference without shutting it down; a task still
        // running keeps following its own pool.
        executor = ThreadUtil.createPool("WavUtils-convertOpusToWav")
        // The task is constructed after the assignment above, so its own executor field captures
        // this new pool.
        executor!!.execute(
            ConvertTask(
                inOpusFilePath,
                outWavFilePath,
                sampleRate,
                progressCallback,
                isConvertWithNsAndAgc,
                startPosition,
                endPosition
            )
        )
    }

    /**
     * 停止线程池
     */
    fun stopConversion() {
        // shutdown interrupts nothing: the running task stops at its next isShutdown check in the
        // read loop or in WriteCallback.write.
        executor?.shutdown()
        executor = null
    }

    /**
     * 写文件转换线程
     */
    private inner class ConvertTask(
        private val inputFilePath: String,
        private val outputFilePath: String,
        private val SAMPLE_RATE:Int,
        private val progressCallback: ProgressCallback?,
        private val isConvertWithNsAndAgc:Boolean,
        private val startPosition:Long,
        private val endPosition: Long
    ) : Runnable {
        /** This task's own pool: its stop signal, which a later call's pool doesn't replace. */
        private var executor: ThreadPoolExecutor? = this@WavUtils.executor

        override fun run(): Unit = synchronized(this@WavUtils) {
            val fileEnc = File(inputFilePath)
            val fileDec = File(outputFilePath)
            if (fileEnc.exists()) {
                //判断输出文件的目录是否存在
                if (!fileDec.parentFile!!.exists()) {
                    fileDec.parentFile!!.mkdirs()
                }
                val outputStream = FileOutputStream(fileDec)
                // Decoded samples reach the file only through this sink, which appends them after
                // the header written below.
                val soundCallback = WriteCallback(outputStream)
                /**
                 * 写语音文件转换管道
                 */
                val textForOpusWriteSoundFile = EncoderFactory.createEncoder(SAMPLE_RATE).apply { setOutputSink(soundCallback) }
                val inputStream = RandomAccessFile(fileEnc,"r")
                var fileLength = inputStream.length()
                // WriteCallback decides from these fields on every chunk, so with the flag false
                // and the fields null the samples pass through unchanged.
                if(isConvertWithNsAndAgc){
                    initNoiseSuppressor()
                    initAgc()
                }
                Logger.info(tag, "fileLength=$fileLength")
                // endPosition 0 means read to the end of the file. Example: start 5000 with end
                // 2000 is rejected, as is a start past the file length; the empty output file
                // created above is then left without a header.
                if((endPosition > 0 && startPosition > endPosition) || startPosition > fileLength){
                    executor?.shutdown()
                    executor = null
                    progressCallback?.onStatus(-1000)
                }
                // False both for a null pool and for one already shut down, so a rejected range
                // skips all reading.
                if (executor?.isShutdown == false) {
                    // fileLength becomes the number of bytes to read: start 1000 and end 5000 give
                    // 4000; start 1000, end 0 and a 9000-byte file give 8000.
                    if(endPosition > 0){
                        fileLength = endPosition - startPosition
                    } else if (startPosition > 0) {
                        fileLength -= startPosition
                    }
                    // SAMPLE_RATE acts as the channel count in this header: it fills the channel
                    // field, and the byte rate and block align scale with it; with 1 the byte rate
                    // is 16000 * 2 = 32000 and the block align is 2.
                    val bitRate = (SAMPLE_RATE * 16000 * 16 / 8).toLong()
                    // 解码后的数据长度按输入长度的8倍计算
                    val totalAudioLen :Long = 8 * fileLength
                    // 36 is the header length after the RIFF size field (44 - 8). Example: 4000
                    // input bytes estimate 32,000 data bytes and a RIFF size of 32,036.
                    val totalDataLen = totalAudioLen + 36
                    val header = ByteArray(44)
                    header[0] = 'R'.code.toByte() // RIFF
                    header[1] = 'I'.code.toByte()
                    header[2] = 'F'.code.toByte()
                    header[3] = 'F'.code.toByte()
                    //数据大小
                    header[4] = (totalDataLen and 0xff).toByte()
                    //将整型转成字符
                    header[5] = (totalDataLen shr 8 and 0xff).toByte()
                    header[6] = (totalDataLen shr 16 and 0xff).toByte()
                    header[7] = (totalDataLen shr 24 and 0xff).toByte()
                    header[8] = 'W'.code.toByte() // WAVE
                    header[9] = 'A'.code.toByte()
                    header[10] = 'V'.code.toByte()
                    header[11] = 'E'.code.toByte()
                    header[12] = 'f'.code.toByte() // 'fmt ' chunk
                    header[13] = 'm'.code.toByte()
                    header[14] = 't'.code.toByte()
                    header[15] = ' '.code.toByte()
                    header[16] = 16 // 4 bytes: size of 'fmt ' chunk
                    header[17] = 0
                    header[18] = 0
                    header[19] = 0
                    header[20] = 1 // format = 1
                    header[21] = 0
                    //通道数
                    header[22] = SAMPLE_RATE.toByte()
                    header[23] = 0
                    // 采样率16000
                    header[24] = (16000 and 0xff).toByte()
                    header[25] = (16000 shr 8 and 0xff).toByte()
                    header[26] = 0
                    header[27] = 0
                    header[28] = (bitRate and 0xff).toByte()
                    header[29] = (bitRate shr 8 and 0xff).toByte()
                    header[30] = (bitRate shr 16 and 0xff).toByte()
                    header[31] = (bitRate shr 24 and 0xff).toByte()
                    header[32] = (SAMPLE_RATE * 16 / 8).toByte() // block align
                    header[33] = 0
                    header[34] = 16 // bits per sample
                    header[35] = 0
                    header[36] = 'd'.code.toByte()
                    header[37] = 'a'.code.toByte()
                    header[38] = 't'.code.toByte()
                    header[39] = 'a'.code.toByte()
                    // Only the low 32 bits of the estimate are stored, little-endian; the correct
                    // value is written over them after decoding.
                    header[40] = (totalAudioLen and 0xff).toByte()
                    header[41] = (totalAudioLen shr 8 and 0xff).toByte()
                    header[42] = (totalAudioLen shr 16 and 0xff).toByte()
                    header[43] = (totalAudioLen shr 24 and 0xff).toByte()
                    // The header is written first from estimated lengths; the sizes are corrected
                    // after decoding.
                    outputStream.write(header, 0, 44);
                    Logger.info(tag, "writeWaveFileHeader")
                    progressCallback?.onProgress(0.0)
                    // readPosition is an absolute file offset, so progress and the end check below
                    // are measured against startPosition and endPosition directly.
                    var readPosition :Long = 0
                    if(startPosition > 0){
                        inputStream.seek(startPosition)
                        readPosition = startPosition
                    }

                    while (executor?.isShutdown == false) {
                        // Example: SAMPLE_RATE 1 gives chunks of 81,920 bytes.
                        val size = 1024*80 * SAMPLE_RATE
                        val buf = ByteArray(size)
                        // With an end set, the read is clamped to the bytes left: end 100,000 and
                        // readPosition 90,000 read 10,000; at the end it asks for 0 bytes, gets 0
                        // and breaks.
                        val read = inputStream.read(buf, 0, if (endPosition > 0) minOf(size.toLong(), endPosition - readPosition).coerceAtLeast(0).toInt() else size)
                        if(read <= 0){
                            Logger.info(tag, "read file end break")
                            break
                        }
                        readPosition += read
                        Logger.debug(tag, "readPosition=$readPosition")
                        try {
                            // The second argument is the input offset after this chunk. A decoder
                            // exception is only logged, and reading continues with the next chunk.
                            // Only the bytes read: the rest of the last chunk's buffer is no audio.
                            textForOpusWriteSoundFile.write(if (read < size) buf.copyOf(read) else buf, readPosition)
                        } catch (e: Exception) {
                            Logger.errorWithThrowable(tag, "receiveVoiceData", e)
                        }
                        // Example: start 1000, fileLength 4000 and readPosition 3000 give 50.
                        val progress = (readPosition - startPosition).toDouble() / fileLength * 100
                        progressCallback?.onProgress(progress)
                        // This check never matches when endPosition is 0. The last chunk ends at
                        // endPosition.
                        if ( endPosition in 1..readPosition){
                            Logger.info(tag, "read end break")
                            break
                        }
                    }
                }
                //关闭译码器
                textForOpusWriteSoundFile.close(1)
                try {
                    // Measured after close(1), so anything the sink writes during close counts.
                    // Example: 32,000 sample bytes leave the position at 32,044, giving 32,036 at
                    // offset 4 and 32,000 at offset 40. A rejected range leaves position 0, so
                    // dataLen is -44 and nothing is patched.
                    val dataLen = outputStream.channel.position() - 44
                    if (dataLen >= 0) {
                        outputStream.channel.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0, (dataLen + 36).toInt()), 4)
                        outputStream.channel.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0, dataLen.toInt()), 40)
                    }
                } catch (e: IOException) {
                    Logger.warnThrowable(tag, e)
                }
                // Clearing the fields leaves the next task, or WavNsAgcTask, with no handles until
                // they are initialized again.
                if(automaticGainControl != null){
                    automaticGainControl!!.free(agcInstance)
                }
                automaticGainControl = null
                if(noiseSuppressor != null){
                    noiseSuppressor!!.nsxFree(nsxInstance)
                }
                noiseSuppressor = null
                Logger.info(tag, "convertOpusToWav finish")
                try {
                    inputStream.close()
                } catch (e: Exception) {
                    Logger.warnThrowable(tag, e)
                }
                try {
                    try {
                        outputStream.flush()
                    } catch (e: IOException) {
                        Logger.warnThrowable(tag, e)
                    }
                } finally {
                    try {
                        outputStream.close()

                    } catch (e: Exception) {
                        Logger.warnThrowable(tag, e)
                    }
                }
            } else {
                // A missing input reports status -1000 and stops this task's pool, so onFileReady
                // is skipped.
                executor?.shutdown()
                executor = null
                progressCallback?.onStatus(-1000)
            }
            // Skipped after stopConversion, a rejected range, a missing input or a write failure.
            if (executor?.isShutdown == false) {
                progressCallback?.onFileReady(fileDec)
            }
        }

        /**
         * 管道回调数据写到文件中
         */
        private  inner class WriteCallback(private val outputStream: FileOutputStream) :
            Sink<ShortArray> {
            /**
             * Returns early when the task's pool is null or shut down, so chunks still coming out
             * of the pipeline after a stop are dropped. Frames are fixed at 160 shorts; a short
             * last frame is zero-padded for processing and only its len samples are kept. Example:
             * 400 samples give frames at 0, 160 and 320, the last with len 80.
             */
            override fun write(`val`: ShortArray, writePosition: Long) {
                if (executor?.isShutdown != false) {
                    return
                }
                Logger.debug(tag, "writePosition=$writePosition")
                val size =  `val`.size
                val useNsxValue = ShortArray(size)
                if(noiseSuppressor != null){
                    //降噪算法每帧处理160个short
                    for (i in `val`.indices step 160) {
                        val currentArray = ShortArray(160)
                        val len = minOf(160, `val`.size - i)
                        System.arraycopy(`val`,i,currentArray,0,len)
                        val nsxHandledArray = ShortArray(160)
                        noiseSuppressor!!.nsxProcess(nsxInstance,currentArray,SAMPLE_RATE,nsxHandledArray)
                        if(automaticGainControl != null){
                            val agcValue = ShortArray(160)
                            automaticGainControl!!.process(
                                agcInstance,
                                nsxHandledArray,//传入已经降噪处理的短整形
                                SAMPLE_RATE, //采样频率
                                160,//音频帧长度
                                agcValue,// 增益处理帧，和 capFrame 大小、格式一致
                                0, //混音值1
                                0,//混音计算的增益
                                0, //混音值2
                                false //是否混音
                            )
                            System.arraycopy(agcValue,0,useNsxValue,i,len)
                        }else{
                            System.arraycopy(nsxHandledArray,0,useNsxValue,i,len)
                        }
                    }
                }else{
                    System.arraycopy(`val`,0,useNsxValue,0,`val`.size)
                }
                try {
                    // The processed array has the same length as the input chunk, so each sample
                    // written matches one decoded sample.
                    outputStream.write(shortsToBytes(useNsxValue))
                } catch (e: IOException) {
                    Logger.errorWithThrowable(tag, "write file:$outputFilePath", e)
                    if (progressCallback != null) {
                        progressCallback.onStatus(-1001)
                    }
                    // Shutting down this task's own pool ends the read loop at its next check,
                    // drops later chunks and suppresses onFileReady.
                    executor?.shutdown()
                    executor = null
                }
            }
        }
    }

    /**
     * 初始化采样率为16k降噪
     */
    fun initNoiseSuppressor(){
        // The create, init and policy results are only logged, not checked, so a failed setup
        // still leaves noiseSuppressor set.
        noiseSuppressor = NoiseSuppressorUtils.getInstance()
        nsxInstance = noiseSuppressor!!.nsxCreate()
        val initResult = noiseSuppressor!!.nsxInit(nsxInstance,16000)
        val setPolicyResult = noiseSuppressor!!.nsxSetPolicy(nsxInstance,2)
        Logger.info(tag,"nsxInst : $nsxInstance  nsxInit: $initResult nexSetPolicy: $setPolicyResult")
    }

    fun initAgc(){
        // As with the suppressor, the init and config results are only logged; the handle is used
        // whatever they return.
        automaticGainControl = AutomaticGainControlUtils.getInstance()
        agcInstance = automaticGainControl!!.create()
        val initResult = automaticGainControl!!.init(
            agcInstance,
            0,
            255,
            3,
            16000
        )
        val setConfigResult = automaticGainControl!!.setConfig(
            agcInstance, automaticGainControl!!.AgcConfig(3,20,true)
        )
        Logger.info(tag,"agcInst : $agcInstance  agcInit: $initResult agcSetConfig: $setConfigResult")
    }
}

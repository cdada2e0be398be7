/*
 * Runs noise suppression and then gain control over an existing WAV file, writing a new file that
 * keeps the same 44-byte header. It creates the processing handles through the owning WavUtils,
 * uses them from that object's fields, and frees and clears them when done. Samples are read in
 * large chunks, split into 160-sample frames, passed through the suppressor and then the gain
 * stage, and written back. The loop runs only while owner.executor is set and not shut down, so
 * stopConversion or a write failure ends it, and onFileReady is reported only if that pool is
 * still live at the end.
 */
package app.audio.mp3

import app.log.Logger
import app.pen.util.shortsToBytes
import app.pen.util.ProgressCallback
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 对wav文件做降噪和自动增益处理
 */
internal class WavNsAgcTask(
    private val owner: WavUtils,
    private val inputPath: String,
    private val outputPath: String,
    private val listener: ProgressCallback?,
    private val sampleRate: Int
) : Runnable {
    /**
     * Precondition: owner.executor must already hold a live pool, otherwise the loop below is
     * skipped and only the header is copied.
     */
    override fun run() {
        val fileEnc = File(inputPath)
        val fileDec = File(outputPath)
        // A missing input produces no output and no callback at all, neither a status nor
        // onFileReady.
        if (fileEnc.exists()) {
            //判断输出文件的目录是否存在
            if (!fileDec.parentFile!!.exists()) {
                fileDec.parentFile!!.mkdirs()
            }
            val outputStream = FileOutputStream(fileDec)
            val inputStream = RandomAccessFile(fileEnc,"r")
            val fileLength = inputStream.length()
            // Both handles are created unconditionally and stored on the owner, the same fields
            // ConvertTask reads and clears.
            owner.initNoiseSuppressor()
            owner.initAgc()
            Logger.info(owner.tag, "fileLength=$fileLength")
            listener?.onProgress(0.0)
            // The first 44 bytes are taken as the header and copied unchanged; sample data starts
            // after them.
            val header = ByteArray(44)
            inputStream.read(header)
            try {
                outputStream.write(header)
            } catch (e: IOException) {
                Logger.errorWithThrowable(owner.tag, "write file:$outputPath", e)
                listener?.onStatus(-1001)
                // Clearing owner.executor makes both the loop condition below and the final
                // onFileReady check fail.
                if (owner.executor != null) {
                    owner.executor!!.shutdown()
                }
                owner.executor = null
            }
            // Starts at 44 so that progress counts the header: for a file of 44 + N bytes,
            // readPosition reaches fileLength and progress reaches 100 after the last chunk.
            var readPosition :Long = 44L
            while (owner.executor != null && !owner.executor!!.isShutdown) {
                // Example: sampleRate 1 gives 327,680 bytes, 163,840 shorts and 1024 frames of
                // 160.
                val size = sampleRate * 1024 * 320
                val buf = ByteArray(size)
                val read = inputStream.read(buf)
                if(read <= 0){
                    Logger.info(owner.tag, "read file end break")
                    break
                }
                readPosition += read
                Logger.debug(owner.tag, "readPosition=$readPosition")
                val useNsxValue =  ShortArray(size / 2)
                val srcArray =  ShortArray(size / 2)
                // The whole buffer is converted in native order, including any unfilled tail of a
                // short last read.
                ByteBuffer.wrap(buf).order(ByteOrder.nativeOrder()).asShortBuffer().get(srcArray)
                if(owner.noiseSuppressor != null){
                    //降噪算法每帧处理160个short
                    for (i in srcArray.indices step 160) {
                        val currentArray = ShortArray(160)
                        System.arraycopy(srcArray,i,currentArray,0,currentArray.size)
                        val nsxHandledArray = ShortArray(160)
                        owner.noiseSuppressor!!.nsxProcess(owner.nsxInstance,currentArray,sampleRate,nsxHandledArray)
                        if(owner.automaticGainControl != null){
                            val agcValue = ShortArray(160)
                            owner.automaticGainControl!!.process(
                                owner.agcInstance,
                                nsxHandledArray,//传入已经降噪处理的短整形
                                sampleRate, //采样频率
                                160,//音频帧长度
                                agcValue,// 增益处理帧，和 capFrame 大小、格式一致
                                0, //混音值1
                                0,//混音计算的增益
                                0, //混音值2
                                false //是否混音
                            )
                            System.arraycopy(agcValue,0,useNsxValue,i,agcValue.size)
                        }else{
                            System.arraycopy(nsxHandledArray,0,useNsxValue,i,nsxHandledArray.size)
                        }
                    }
                }else{
                    // Without a suppressor the samples pass through unchanged and no gain stage
                    // runs.
                    System.arraycopy(srcArray,0,useNsxValue,0,useNsxValue.size)
                }
                try {
                    // Only read bytes are written, so the unfilled tail of the last chunk is not
                    // appended.
                    outputStream.write(shortsToBytes(useNsxValue), 0, read)
                } catch (e: IOException) {
                    Logger.errorWithThrowable(owner.tag, "write file:$outputPath", e)
                    listener?.onStatus(-1001)
                    if (owner.executor != null) {
                        owner.executor!!.shutdown()
                    }
                    owner.executor = null
                }
                val progress = readPosition.toDouble() / fileLength * 100
                listener?.onProgress(progress)
            }

            // These are the owner's shared fields; after this they are null for any later user
            // until initialized again.
            if(owner.automaticGainControl != null){
                owner.automaticGainControl!!.free(owner.agcInstance)
            }
            owner.automaticGainControl = null
            if(owner.noiseSuppressor != null){
                owner.noiseSuppressor!!.nsxFree(owner.nsxInstance)
            }
            owner.noiseSuppressor = null
            Logger.info(owner.tag, "wavNsAgc finish")
            try {
                inputStream.close()
            } catch (e: Exception) {
                Logger.warnThrowable(owner.tag, e)
            }
            try {
                try {
                    outputStream.flush()
                } catch (e: IOException) {
                    Logger.warnThrowable(owner.tag, e)
                }
            } finally {
                try {
                    outputStream.close()

                } catch (e: Exception) {
                    Logger.warnThrowable(owner.tag, e)
                }
            }
        }
        // Reported only when the input existed and the pool was neither stopped nor shut down by a
        // write failure.
        if (fileEnc.exists() && owner.executor != null && !owner.executor!!.isShutdown) {
            listener?.onFileReady(fileDec)
        }
    }
}

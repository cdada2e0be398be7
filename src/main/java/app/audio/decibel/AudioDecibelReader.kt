/*
 * Holds the shared state of one decibel scan: the file to read, its open streams, the executor a
 * DecibelWorker runs on, the sample buffer it fills, the collected levels and the listener.
 * instance() keeps one reader; stop shuts the executor, closes both streams and empties the
 * buffer, so a later scan reopens the file.
 */
package app.audio.decibel

import app.log.Logger

import com.torsatec.record.pen.core.bean.db.RecordFiles

import java.io.BufferedInputStream
import java.io.FileInputStream
import java.util.LinkedList
import java.util.concurrent.ThreadPoolExecutor

class AudioDecibelReader {

    val sampleRate = 16000

    /**
     * Times the channel count, this is how many bytes each read takes from the file.
     */
    val chunkMillis = 80

    val pcmSamples: LinkedList<Short> = LinkedList()

    //需要解析文件信息
    var recordFile: RecordFiles? = null

    var fileStream: FileInputStream? = null

    var bufferedStream: BufferedInputStream? = null

    var recordDecibels = false

    var executor: ThreadPoolExecutor? = null

    val decibelValues = LinkedList<Double>()

    var listener: DecibelListener? = null

    interface DecibelListener {
        fun onDecibel(db: Double)
        fun onComplete()
    }

    companion object {
        var instance: AudioDecibelReader? = null
        fun instance(): AudioDecibelReader {
            instance ?: synchronized(AudioDecibelReader::class.java) {
                instance ?: AudioDecibelReader().also { instance = it }
            }
            return instance!!
        }

        fun AudioDecibelReader.stop() {
            Logger.info("AudioFileDBUtils", "stopBuffer")
            Logger.info("AudioFileDBUtils", "stop")
            executor?.shutdown()
            executor = null
            bufferedStream?.close()
            bufferedStream = null
            fileStream?.close()
            fileStream = null
            pcmSamples.clear()
        }
    }
}

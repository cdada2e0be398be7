package app.stt.online

import app.audio.lrc.AudioLrcUtils
import com.torsatec.record.pen.core.audio.lrc.AudioLrc
import com.torsatec.record.pen.core.bean.db.RecordFiles

/**
 * Transcription of a stored record file, segment by segment; set while it runs.
 */
class FileSttModel private constructor() {

    @Volatile
    var isStart = false

    /**
     * Queues the parts of a stored record that its transcript does not cover yet. The live form's
     * cache path, online flag and size on the pen belong to the real-time engine (missing).
     */
    fun add2(file: RecordFiles, cachePath: String? = null, online: Boolean = false, remoteSize: Long = 0) {
        AudioLrcUtils.readLrcFile(file.sttDetailPath, object : AudioLrcUtils.LrcGetListener {
            override fun onLrcLoaded(audioLrc: AudioLrc) {}
            override fun onLrcListLoaded(audioLrcList: MutableList<AudioLrc>) {
                AudioLrcUtils.buildSttRecords(file, audioLrcList).forEach { OfflineSttQueue.INSTANCE.enqueue(it) }
            }
        })
    }

    /** Drops what is still waiting in the queue. */
    fun stop2() {
        OfflineSttQueue.INSTANCE.sttRecordQueue.clear()
    }

    /** The record being transcribed. */
    var recordFiles: RecordFiles? = null

    companion object {
        private val instance = FileSttModel()

        @JvmStatic
        fun getInstance() = instance
    }
}

/*
 * Callbacks through which a transcription run reports progress, lyric entries, record changes and
 * completion.
 */
package app.stt.online

import com.torsatec.record.pen.core.audio.lrc.AudioLrc
import com.torsatec.record.pen.core.bean.db.RecordFiles

/**
 * 语音转写状态监听接口
 */
interface SttListener {
    fun onProgress(progress: Int, total: Int)

    fun onLrcStart(currentLrc: AudioLrc)

    fun onLrcUpdate(recordFiles: RecordFiles?)

    fun onFileSaved(lrc: AudioLrc)

    fun onComplete()
}

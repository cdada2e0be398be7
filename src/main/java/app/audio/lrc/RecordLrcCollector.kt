/*
 * Listener that turns a loaded lyric list into SttRecords for one recording through
 * buildSttRecords, appending them to the caller's list; per-entry callbacks are ignored.
 */
package app.audio.lrc

import app.stt.online.SttRecord
import com.torsatec.record.pen.core.audio.lrc.AudioLrc
import com.torsatec.record.pen.core.bean.db.RecordFiles

class RecordLrcCollector(
    private val records: RecordFiles,
    private val collected: MutableList<SttRecord>
) : AudioLrcUtils.LrcGetListener {
    override fun onLrcListLoaded(audioLrcList: MutableList<AudioLrc>) {
        AudioLrcUtils.buildSttRecords(records, audioLrcList).also {
            collected.addAll(it)
        }
    }

    override fun onLrcLoaded(audioLrc: AudioLrc) {
    }

}

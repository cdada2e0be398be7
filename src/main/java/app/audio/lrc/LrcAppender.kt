/*
 * Merges one new lyric entry into the list that readLrcFile hands over and writes the result back
 * to the entry's file. That list is AudioLrcUtils' cache, so edits here update it too. An entry
 * starting exactly where the last one ends is appended as a single line; other placements change
 * the list and rewrite the whole file through saveLrcFile. Entries with text, or any entry when
 * sttAction is not 0, are inserted; otherwise a blank entry only stretches or pulls back a
 * neighbour it borders.
 */
package app.audio.lrc

import app.log.Logger
import app.pen.util.PenConfig
import com.torsatec.record.pen.core.audio.lrc.AudioLrc
import java.io.File

class LrcAppender(
    private val lrc: AudioLrc,
    private val filePath: String,
    private val isFirst: Boolean
) : AudioLrcUtils.LrcGetListener {
    override fun onLrcListLoaded(list: MutableList<AudioLrc>) {
        if (list.isEmpty()) {
            list.add(lrc)
            File(filePath).appendText(lrc.toString().replace("\n", "\\n") + "\n")
            return
        }
        if (!lrc.text.isBlank() || PenConfig.requireInstance().sttAction != 0) {
            // An entry equal to one already listed is ignored.
            if (list.contains(lrc)) return
            val audioLrcLast = list.last()
            if (audioLrcLast.endTime == lrc.startTime) {
                list.add(lrc)
                File(filePath).appendText(lrc.toString().replace("\n", "\\n") + "\n")
            } else {
                // With sttAction 0 the entry is added unchanged and only sorted in.
                if (PenConfig.requireInstance().sttAction != 0) {
                    if (audioLrcLast.endTime < lrc.startTime) {
                        // A gap after the last entry gets an extra empty-text entry built from the
                        // last end and the new start, except when isFirst.
                        if (!isFirst) list.add(
                            AudioLrc(audioLrcLast.endTime, lrc.startTime, 0, "")
                        )
                    } else {
                        // An overlapping, later-starting entry is pushed past the last one: last
                        // 1000–3000 and new 2500–2800 become 3000–3000.
                        if (audioLrcLast.startTime < lrc.startTime) {
                            Logger.warn(
                                AudioLrcUtils.TAG,
                                "------------- audioLrcLast.endTime > audioLrcIn.startTime -------------"
                            )
                            lrc.startTime = audioLrcLast.endTime
                            if (audioLrcLast.endTime > lrc.endTime) {
                                lrc.endTime = audioLrcLast.endTime
                            }
                        }
                    }
                }
                list.add(lrc)
                if (list.size > 1) {
                    list.sortWith(LrcEndTimeComparator)
                }
                AudioLrcUtils.saveLrcFile(filePath, list, null)
            }
        } else {
            // a blank entry is merged into the existing entries where it borders them
            if (lrc.startTime == 0L) {
                val audioLrcFirst = list.first()
                // Already covered from 0, so the entry is dropped.
                if (audioLrcFirst.startTime == 0L) {
                    return
                }
                if (lrc.endTime < audioLrcFirst.startTime) {
                    list.add(0, lrc)
                    AudioLrcUtils.saveLrcFile(filePath, list, null)
                    return
                } else if (lrc.endTime == audioLrcFirst.startTime) {
                    // Touching the first entry stretches it back to 0 instead of inserting.
                    audioLrcFirst.startTime = 0L
                    list[0] = audioLrcFirst
                    AudioLrcUtils.saveLrcFile(filePath, list, null)
                    return
                }
            }
            val audioLrcLast = list.last()
            if (audioLrcLast.endTime == lrc.startTime) {
                audioLrcLast.endTime = lrc.endTime
                list[list.size - 1] = audioLrcLast
                AudioLrcUtils.saveLrcFile(filePath, list, null)
                return
            }
            // A blank entry beyond a gap after the last entry is dropped.
            if (audioLrcLast.endTime < lrc.startTime) {
                return
            }
            // Neighbouring pairs are scanned. An entry ending at the new start is extended when
            // the next one starts no earlier than the new end. An entry starting at the new end is
            // pulled back. An entry strictly inside a gap, or matching nothing, is dropped without
            // a save.
            for (j in 0 until list.size) {
                if (j + 1 < list.size) {
                    if (list[j].endTime == lrc.startTime && list[j + 1].startTime >= lrc.endTime) {
                        list[j].endTime = lrc.endTime
                        list[j] = list[j]
                        AudioLrcUtils.saveLrcFile(filePath, list, null)
                        return
                    } else if (list[j + 1].endTime == lrc.startTime &&
                        (j + 2 >= list.size || list[j + 2].startTime >= lrc.endTime)
                    ) {
                        list[j + 1].endTime = lrc.endTime
                        list[j + 1] = list[j + 1]
                        AudioLrcUtils.saveLrcFile(filePath, list, null)
                        return
                    }
                    if (list[j].endTime < lrc.startTime && list[j + 1].startTime == lrc.endTime) {
                        list[j + 1].startTime = lrc.startTime
                        list[j + 1] = list[j + 1]
                        AudioLrcUtils.saveLrcFile(filePath, list, null)
                        return
                    } else {
                        if (list[j].endTime < lrc.startTime &&
                            lrc.endTime < list[j + 1].startTime
                        ) {
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Orders by start time, like the sorters in AudioLrcUtils.
     */
    object LrcEndTimeComparator : Comparator<AudioLrc?> {
        override fun compare(left: AudioLrc?, right: AudioLrc?): Int {
            return left!!.startTime.compareTo(right!!.startTime)
        }
    }

    /**
     * Per-entry callbacks are ignored; only the finished list is merged.
     */
    override fun onLrcLoaded(audioLrc: AudioLrc) {
    }
}

/*
 * Holds one timed text line: start and end times in milliseconds, an error code and the text.
 * parse reads strings shaped like "[mm:ss:mmm][mm:ss:mmm][code]text", and toString writes the same
 * shape. The Parcelable methods write and read the four fields in the same order.
 */
package com.torsatec.record.pen.core.audio.lrc

import android.os.Parcel
import android.os.Parcelable
import app.log.Logger
import java.util.regex.Pattern

class AudioLrc(
    var startTime: Long,
    var endTime: Long,
    var errorCode: Int,
    var text: String
) : Parcelable {

    companion object {
        val TAG = AudioLrc::class.java.simpleName
        @JvmField
        val CREATOR: Parcelable.Creator<AudioLrc> = object : Parcelable.Creator<AudioLrc> {
            override fun createFromParcel(source: Parcel): AudioLrc =
                AudioLrc(source.readLong(), source.readLong(), source.readInt(), source.readString()!!)
            override fun newArray(size: Int): kotlin.Array<AudioLrc?> = arrayOfNulls(size)
        }

        @JvmStatic
        fun parse(lrc: String): AudioLrc {
            val audioLrc = AudioLrc(0, 0, 0, "")
            val p = Pattern.compile("\\[\\d*:\\d*:\\d*\\]")
            val m = p.matcher(lrc)
            val timeList = ArrayList<String>()
            while (m.find()) {
                timeList.add(m.group())
            }
            if (timeList.size >= 2) {
                val startTimeStr = timeList[0].replace("[", "").replace("]", "")
                val endTimeStr = timeList[1].replace("[", "").replace("]", "")
                audioLrc.startTime = AudioLrc.parseTime(startTimeStr)
                audioLrc.endTime = AudioLrc.parseTime(endTimeStr)
            }
            // The time tags contain colons, so this pattern matches only colon-free tags such as
            // "[0]"; an empty "[]" fails toInt, which is logged and leaves errorCode at 0.
            val errorCodePattern = Pattern.compile("\\[\\d*\\]")
            val errorCodeMatcher = errorCodePattern.matcher(lrc)
            val errorCodeList = ArrayList<String>()
            while (errorCodeMatcher.find()) {
                errorCodeList.add(errorCodeMatcher.group())
            }
            if (errorCodeList.isNotEmpty()) {
                val errorCodeStr = errorCodeList[0].replace("[", "").replace("]", "")
                try {
                    audioLrc.errorCode = errorCodeStr.toInt()
                } catch (e: Exception) {
                    Logger.errorWithThrowable(TAG, "errorCode-init", e)
                }

            }

            // The text is everything after the last ']' in the whole string; with no ']' at all it
            // is the full input.
            audioLrc.text = lrc.substring(lrc.lastIndexOf("]") + 1)
            return audioLrc
        }

        @JvmStatic
        fun parseTime(s: String): Long {
            if (s.contains(":")) {
                val split = s.split(":")
                if (split.size >= 2) {
                    var time: Long = 0
                    time += split[0].toLong() * 60 * 1000
                    time += split[1].toLong() * 1000
                    if (split.size >= 3) {
                        time += split[2].toLong()
                    }
                    return time
                }
            }
            return -1
        }
    }

    constructor(lrc: AudioLrc) : this(lrc.startTime, lrc.endTime, lrc.errorCode, lrc.text)


    /**
     * errorCode is left out, so lines that differ only in error code are equal; hashCode uses the
     * same three fields.
     */
    override fun equals(other: Any?): Boolean {
        if (javaClass != other?.javaClass) {
            return false
        }
        other as AudioLrc
        if (startTime != other.startTime) {
            return false
        }
        if (endTime != other.endTime) {
            return false
        }
        if (text != other.text) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + text.hashCode()
        return result
    }


    override fun toString(): String {
        return "[" + formatTime(startTime) + "][" + formatTime(endTime) + "][" + errorCode + "]" + text
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(startTime)
        writeLong(endTime)
        writeInt(errorCode)
        writeString(text)
    }

    fun formatTime(time: Long): String {
        // Minutes are not wrapped at 60, so 7,500,000 ms prints as "125:00:00".
        val minutes = time / (60 * 1000)
        val seconds = time % (60 * 1000) / 1000
        val millsSeconds = time % 1000
        return "${padZero(minutes)}:${padZero(seconds)}:${padZero(millsSeconds)}"
    }

    fun padZero(n: Long): String {
        // Pads only values below 10, so 5 ms prints as "05", which parse still reads back as 5.
        return if (n < 10) "0$n" else n.toString()
    }

}

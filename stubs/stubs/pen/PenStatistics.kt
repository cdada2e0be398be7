// Stand-in for the usage statistics the pen keeps by day (part of the pen, a device that can't be
// had here). Installed on a Pen, it answers the time sync (4) with the "has statistics" flag set
// while it holds a day, and the statistics request (61, the u32 date last received, 0 for the
// first) with the next day's record in numbered packets: [u32 date][u8 total][u8 index][u8 length]
// [bytes]; with none left, [u32 0][u8 reason 0]. A day counts as delivered once the phone asks for
// the day after it. A bare 61 is the phone's acknowledgement and gets no answer.
package stubs.pen

import stubs.pen.Pen.Companion.le
import stubs.pen.Pen.Companion.u8
import java.util.concurrent.CopyOnWriteArrayList

class PenStatistics(pen: Pen) {
    /** A day's record as the pen stores it: its date (the pen's day number) and its bytes. */
    class Day(val date: Long, val bytes: ByteArray)

    val days = CopyOnWriteArrayList<Day>()

    /** Bytes of a record in one packet. */
    var chunk = 60

    init {
        pen.handlers[4] = { p, body ->
            if (body.size >= 4) p.state.clock = TntBleNative.readInt(32, body, 0)
            p.reply(4, le(p.state.clock, 4), u8(if (body.size >= 5) body[4].toInt() else java.util.TimeZone.getDefault().rawOffset / 3_600_000), u8(if (days.isEmpty()) 0 else 1))
        }
        pen.handlers[61] = { p, body ->
            if (body.size >= 4) {
                val after = TntBleNative.readInt(32, body, 0)
                days.removeIf { it.date <= after && after != 0L }
                val day = days.firstOrNull { it.date > after }
                if (day == null) {
                    p.reply(61, le(0L, 4), u8(0))
                } else {
                    val parts = day.bytes.toList().chunked(chunk)
                    parts.forEachIndexed { i, part ->
                        p.reply(61, le(day.date, 4), u8(parts.size), u8(i), u8(part.size), part.toByteArray())
                    }
                }
            }
        }
    }
}

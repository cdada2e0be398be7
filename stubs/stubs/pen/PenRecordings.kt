// Stand-in for the recordings kept on the pen (a device that can't be had here): what the pen
// answers to the file commands over BLE (26 list, 28 sync with kind-2 data frames and the 29 tail,
// 30 stop, 31 delete) and what it announces itself (20 record start, 23 record stop). The frames
// are built here; the pen stand-in's link sends them. Integers are little-endian, as the app's
// TntBleCommUtils reads them. The CRC in the tail is CRC-16/CCITT-FALSE of the whole file
// (crc16), which the TntBleCommUtils shadow's tntGetFileCrc computes for the app's copy.
package stubs.pen

import java.io.File
import java.util.concurrent.ConcurrentHashMap

class PenRecordings {
    /** The recordings, by session (the pen's start time in seconds): their bytes and star flag. */
    class Recording(val session: Long, var bytes: ByteArray, val starred: Boolean = false)

    val recordings: MutableMap<Long, Recording> = ConcurrentHashMap()

    /** Data bytes in one kind-2 frame: the MTU (93) less the ATT head (3) and the kind byte. */
    var chunk = 89

    /** How many tails still go out with a wrong CRC (a transfer the phone must refuse). */
    @Volatile
    var badCrcTails = 0

    /** The session being streamed; a stop (30) clears it and the stream ends there. */
    @Volatile
    var streaming = 0L

    /** A sync holds before this byte offset (-1: never) until it is cleared or the sync stopped. */
    @Volatile
    var holdAt = -1

    /** A recording the pen is making now (20 sent, 23 not yet). */
    var recording: Recording? = null

    fun add(session: Long, bytes: ByteArray, starred: Boolean = false) {
        recordings[session] = Recording(session, bytes, starred)
    }

    /**
     * The pen's answer to command [cmd] with [body]: frames in order, handed to [send] one by one
     * (the sync's data frames stop when a stop arrives meanwhile). False if the command isn't a
     * file command.
     */
    fun handle(cmd: Int, body: ByteArray, send: (ByteArray) -> Unit): Boolean {
        when (cmd) {
            26 -> list(u32(body, 0), u32(body, 4)).forEach(send)
            28 -> sync(u32(body, 0), u32(body, 4), u32(body, 8), send)
            30 -> {
                streaming = 0L
                send(frame(30))
            }
            31 -> {
                val session = u32(body, 0)
                val rec = recordings[session]
                val status = when {
                    rec == null -> 0
                    rec === recording -> 1
                    rec.starred -> 2
                    else -> 0
                }
                if (status == 0) recordings.remove(session)
                send(frame(31, byteArrayOf(status.toByte())))
            }
            else -> return false
        }
        return true
    }

    /** 26: the recordings from [start] on, in packets of at most 9 entries (u32 session, u32 size). */
    fun list(uid: Long, start: Long): List<ByteArray> {
        val files = recordings.values.filter { it.session >= start && it !== recording }.sortedBy { it.session }
        val packets = ArrayList<ByteArray>()
        var offset = 0
        do {
            val part = files.subList(offset, minOf(files.size, offset + 9))
            val body = le(uid, 4) + le(files.size.toLong(), 2) + le(offset.toLong(), 2) +
                part.fold(ByteArray(0)) { acc, r -> acc + le(r.session, 4) + le(r.bytes.size.toLong(), 4) }
            packets.add(frame(26, body))
            offset += part.size
        } while (offset < files.size)
        return packets
    }

    /** 28: bytes start..end (end 0 = to the end) of a recording as kind-2 frames, between the head and the tail (29). */
    fun sync(session: Long, start: Long, end: Long, send: (ByteArray) -> Unit) {
        val rec = recordings[session]
        if (rec == null) {
            send(frame(28, le(session, 4) + byteArrayOf(2)))
            return
        }
        send(frame(28, le(session, 4) + byteArrayOf(0)))
        streaming = session
        val stop = if (end <= 0 || end > rec.bytes.size) rec.bytes.size else end.toInt()
        var pos = start.toInt()
        while (pos < stop) {
            while (holdAt in 0..pos && streaming == session) Thread.sleep(10)
            if (streaming != session) return
            val n = minOf(chunk, stop - pos, if (holdAt > pos) holdAt - pos else chunk)
            send(byteArrayOf(2) + rec.bytes.copyOfRange(pos, pos + n))
            pos += n
        }
        if (streaming != session) return
        streaming = 0L
        var crc = crc16(rec.bytes)
        if (badCrcTails > 0) {
            badCrcTails--
            crc = crc xor 0x5A5A
        }
        send(frame(29, le(session, 4) + le(crc.toLong(), 2)))
    }

    /** 20: the pen starts recording [session]; the phone may then sync what it has so far. */
    fun startRecording(session: Long): ByteArray {
        val rec = Recording(session, ByteArray(0))
        recording = rec
        recordings[session] = rec
        return frame(20, le(session, 4) + le(0, 4) + byteArrayOf(0))
    }

    /** 23: the pen stops the recording it makes, which now holds [bytes]. */
    fun stopRecording(bytes: ByteArray): ByteArray {
        val rec = recording!!
        rec.bytes = bytes
        recording = null
        return frame(23, le(rec.session, 4) + byteArrayOf(0, 1) + le(bytes.size.toLong(), 4))
    }

    companion object {
        /** [01][u16 cmd][body]: a command or reply frame. */
        fun frame(cmd: Int, body: ByteArray = ByteArray(0)) = byteArrayOf(1) + le(cmd.toLong(), 2) + body

        fun le(value: Long, size: Int) = ByteArray(size) { (value shr (8 * it)).toByte() }

        fun u32(b: ByteArray, at: Int): Long =
            if (b.size < at + 4) 0L else (0 until 4).fold(0L) { acc, i -> acc or ((b[at + i].toLong() and 0xFF) shl (8 * i)) }

        /** CRC-16/CCITT-FALSE: polynomial 0x1021, start 0xFFFF. */
        @JvmStatic
        fun crc16(bytes: ByteArray): Int {
            var crc = 0xFFFF
            for (b in bytes) {
                crc = crc xor ((b.toInt() and 0xFF) shl 8)
                repeat(8) { crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1 }
                crc = crc and 0xFFFF
            }
            return crc
        }

        @JvmStatic
        fun crc16(file: File) = crc16(file.readBytes())
    }
}

// Stand-in for the pen's file transfer (a device that can't be had here), added to a Pen (Pen.kt):
// install() puts its answers in pen.handlers. Over BLE it lists the recordings with their sizes in
// bytes (26; the app takes that field as the file's size), streams bytes start..end of one (28: the
// head, kind-2 data frames [02][data] that fit the MTU, the tail 29 with the file's CRC-16) and stops
// a stream (30); deletes (31) stay Pen's. It also makes the pen record: startRecording() sends 20,
// speak() records sound, stopRecording() stores the recording and sends 23. A stream of the
// recording being made (28 for its session) is live: what is recorded, then more as it comes, the
// tail once it stops (before the 23). PenWifi serves the same recordings over Wi-Fi.
// The CRC is the CRC-16 of the whole file from 0 (TntBleNative), as the app's tntGetFileCrc(path, 0)
// computes it for its copy.
package stubs.pen

import java.util.concurrent.CopyOnWriteArrayList

class PenFiles(val pen: Pen) {
    /** How many tails still go out with a wrong CRC (a transfer the phone must refuse). */
    @Volatile
    var badCrcTails = 0

    /** The session being streamed; a stop clears it and the stream ends there. */
    @Volatile
    var streaming = 0L

    /** A stream holds before this byte offset (-1: never) until it is cleared or the stream stopped. */
    @Volatile
    var holdAt = -1

    /** Each stream asked for (28 over BLE, 12 over Wi-Fi): session, start, end. */
    val syncs: MutableList<LongArray> = CopyOnWriteArrayList()

    /** The session the pen is recording now (20 sent, 23 not yet), or 0. */
    @Volatile
    var recordingSession = 0L

    /** What the pen has recorded of that session so far. */
    val recorded = java.io.ByteArrayOutputStream()

    val recordings: List<Recording> get() = synchronized(pen.state.recordings) { pen.state.recordings.toList() }

    fun find(session: Long) = recordings.firstOrNull { it.start == session }

    fun install(): PenFiles {
        pen.handlers[26] = { p, body -> list(u32(body, 0), u32(body, 4)).forEach { p.notify(it) } }
        pen.handlers[28] = { p, body ->
            Thread { stream(u32(body, 0), u32(body, 4), u32(body, 8), p.mtu - 4) { p.notifyHeard(it) } }.start()
        }
        pen.handlers[30] = { p, _ ->
            streaming = 0L
            p.reply(30)
        }
        return this
    }

    /** 26: the recordings from start on, in packets of 11-byte head and entries (u32 session, u32 size, the pen's flag byte) that fit the MTU. */
    fun list(uid: Long, start: Long): List<ByteArray> {
        val files = recordings.filter { it.start >= start && it.start != recordingSession }.sortedBy { it.start }
        val perPacket = maxOf(1, (pen.mtu - 3 - 11) / pen.entrySize)
        val packets = ArrayList<ByteArray>()
        var offset = 0
        do {
            val part = files.subList(offset, minOf(files.size, offset + perPacket))
            val entries = part.fold(ByteArray(0)) { acc, r -> acc + Pen.le(r.start, 4) + Pen.le(r.data.size.toLong(), 4) + pen.flag(r) }
            packets.add(Pen.frame(26, Pen.le(uid, 4), Pen.le(files.size.toLong(), 2), Pen.le(offset.toLong(), 2), entries))
            offset += part.size
        } while (offset < files.size)
        return packets
    }

    /**
     * Bytes start..end (end 0: to the end) of a recording in pieces of at most [chunk] bytes, each
     * handed to [piece] as a kind-2 frame, between the head (28) and the tail (29).
     */
    fun stream(session: Long, start: Long, end: Long, chunk: Int, send: (ByteArray) -> Unit) {
        syncs.add(longArrayOf(session, start, end))
        val rec = find(session)
        if (rec == null && session == recordingSession) return live(session, start, chunk, send)
        if (rec == null) {
            send(Pen.frame(28, Pen.le(session, 4), Pen.u8(2)))
            return
        }
        send(Pen.frame(28, Pen.le(session, 4), Pen.u8(0)))
        streaming = session
        val stop = if (end <= 0 || end > rec.data.size) rec.data.size else end.toInt()
        var pos = start.toInt()
        while (pos < stop) {
            val n = piece(session, pos, stop, chunk) ?: return
            send(byteArrayOf(2) + rec.data.copyOfRange(pos, pos + n))
            pos += n
        }
        if (streaming != session) return
        streaming = 0L
        var crc = crc16(rec.data)
        if (badCrcTails > 0) {
            badCrcTails--
            crc = crc xor 0x5A5A
        }
        send(Pen.frame(29, Pen.le(session, 4), Pen.le(crc.toLong(), 2)))
    }

    /** The size of the next piece from pos, after any hold; null once the stream was stopped. */
    fun piece(session: Long, pos: Int, stop: Int, chunk: Int): Int? {
        while (holdAt in 0..pos && streaming == session) Thread.sleep(10)
        if (streaming != session) return null
        return minOf(chunk, stop - pos, if (holdAt > pos) holdAt - pos else chunk)
    }

    /** The live stream of the recording being made, from start on. */
    private fun live(session: Long, start: Long, chunk: Int, send: (ByteArray) -> Unit) {
        send(Pen.frame(28, Pen.le(session, 4), Pen.u8(0)))
        streaming = session
        var pos = start.toInt()
        while (streaming == session) {
            val stopped = recordingSession != session
            val data = recorded.toByteArray()
            if (pos < data.size) {
                val n = minOf(chunk, data.size - pos)
                send(byteArrayOf(2) + data.copyOfRange(pos, pos + n))
                pos += n
            } else if (stopped) {
                send(Pen.frame(29, Pen.le(session, 4), Pen.le(crc16(data).toLong(), 2)))
                streaming = 0L
            } else {
                Thread.sleep(10)
            }
        }
    }

    /** The pen records [bytes] (what a live stream sends next). */
    fun speak(bytes: ByteArray) = recorded.write(bytes)

    /** 20: the pen starts recording [session]. */
    fun startRecording(session: Long) {
        recorded.reset()
        recordingSession = session
        pen.state.recordingNow = true
        pen.reply(20, Pen.le(session, 4), Pen.le(0, 4), Pen.u8(0))
    }

    /**
     * 23: the pen stops the recording it makes, which holds [bytes] (what was spoken, then the rest);
     * it is then among the recordings. A live stream of it ends first.
     */
    fun stopRecording(bytes: ByteArray) {
        val session = recordingSession
        recorded.write(bytes, recorded.size(), bytes.size - recorded.size())
        synchronized(pen.state.recordings) { pen.state.recordings.add(Recording(session, bytes.size / 4000L, data = bytes)) }
        recordingSession = 0L
        while (streaming == session) Thread.sleep(10)
        pen.state.recordingNow = false
        pen.reply(23, Pen.le(session, 4), Pen.u8(0), Pen.u8(1), Pen.le(bytes.size.toLong(), 4))
    }

    companion object {
        fun u32(b: ByteArray, at: Int): Long = if (b.size < at + 4) 0L else TntBleNative.readInt(32, b, at)

        /** The CRC-16 of a recording, from 0, as TntBleCommUtils.tntGetFileCrc(path, 0) gives it for a file. */
        fun crc16(bytes: ByteArray) = TntBleNative.crc16(0, bytes, 0, bytes.size)
    }
}

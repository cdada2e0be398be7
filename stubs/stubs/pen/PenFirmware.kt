// Stand-in for the pen's firmware updater, part of the pen stand-in (Pen.kt; each Pen has one): it
// takes a new image over BLE as the app pushes it. Start (50: uid, from and to version, size) is
// refused with a status, or accepted and answered with a range request (52: uid, start; no end =
// to the end of the image); data frames (kind 3: offset, length, bytes) are written to flash one
// after another (a gap is asked for again with 52); at finish (51: uid, code) what arrived is checked
// against the image: all of it, ending in the CRC-16 of the rest (two bytes, little-endian, as the
// maker builds an image), and answered with 0 or the error status. A taken image is then run: the pen switches to
// the new version (PenState.firmware) and reports it (50, status 0). A real pen restarts and the
// link drops; here the link is kept, since a reconnect would meet the licence check, which refuses.
package stubs.pen

import stubs.pen.Pen.Companion.frame
import stubs.pen.Pen.Companion.le
import stubs.pen.Pen.Companion.u8

class PenFirmware(private val pen: Pen) {
    /** Flash room for an image, and the time one data frame takes to write there. */
    @Volatile var capacity = 1 shl 20
    @Volatile var frameWriteMs = 0L
    /** The finish codes the pen received (0 done, 1 abort, 255 the app's error). */
    val finishes = java.util.Collections.synchronizedList(mutableListOf<Int>())

    private var uid = 0L
    private var target = ""
    private var image: ByteArray? = null
    private var received = 0
    private var finished = FAILED

    init {
        pen.handlers[50] = { _, body -> synchronized(this) { start(body) } }
        pen.handlers[51] = { _, body -> synchronized(this) { finish(body) } }
        pen.frameHandlers[3] = { _, f -> synchronized(this) { data(f) } }
    }

    private fun start(b: ByteArray) {
        val s = pen.state
        uid = int(b, 0, 4)
        val from = versionAt(b, 4)
        target = versionAt(b, 8)
        val size = int(b, 12, 4).toInt()
        val status = when {
            s.recordingNow -> RECORDING
            s.usbMode -> U_DISK
            s.battery < 20 -> LOW_BATTERY
            from != s.firmware -> VERSION_NOT_MATCH
            size > capacity -> TOO_LARGE
            else -> 0
        }
        report(status)
        if (status != 0) return
        image = ByteArray(size)
        received = 0
        pen.reply(52, le(uid, 4), le(0, 4))
    }

    /** A kind-3 data frame: [3][u32 offset][u8 length][bytes]. */
    private fun data(f: ByteArray) {
        val img = image ?: return
        val offset = int(f, 1, 4).toInt()
        val length = f[5].toInt() and 0xff
        if (offset != received) {
            if (offset > received) pen.reply(52, le(uid, 4), le(received.toLong(), 4))
            return
        }
        if (offset + length > img.size || f.size < 6 + length) return
        if (frameWriteMs > 0) Thread.sleep(frameWriteMs)
        System.arraycopy(f, 6, img, offset, length)
        received += length
    }

    private fun finish(b: ByteArray) {
        val code = b[4].toInt() and 0xff
        finishes.add(code)
        val img = image
        image = null
        // A repeated finish gets the first one's answer. Only a whole, intact image ends in success;
        // an abort (1) or the app's error (255) is answered 0 and keeps the old version.
        if (img != null) finished = if (code == 0 && !intact(img)) FAILED else 0
        pen.reply(51, le(uid, 4), u8(finished))
        if (img == null || code != 0 || finished != 0) return
        pen.state.firmware = target
        report(0)
    }

    /** All of the image arrived and its last two bytes are the CRC-16 of what goes before them. */
    private fun intact(img: ByteArray) = received == img.size && img.size > 2 &&
        PenFiles.crc16(img.copyOf(img.size - 2)).toLong() == int(img, img.size - 2, 2)

    /** 50's answer and the report after a new image: uid, u8 status, a spare byte, the version run. */
    private fun report(status: Int) = pen.reply(50, le(uid, 4), u8(status), u8(0), version(pen.state.firmware))

    companion object {
        const val FAILED = 1
        const val VERSION_NOT_MATCH = 2
        const val TOO_LARGE = 4
        const val U_DISK = 6
        const val RECORDING = 7
        /** The stand-in's own status for a battery too low to update (the app names no code for it). */
        const val LOW_BATTERY = 9

        fun int(b: ByteArray, at: Int, n: Int) = (0 until n).fold(0L) { v, i -> v or ((b[at + i].toLong() and 0xff) shl (8 * i)) }
        fun versionAt(b: ByteArray, at: Int) = "${b[at].toInt().toChar()}%04d".format(int(b, at + 1, 3))
        fun version(v: String) = byteArrayOf(v[0].code.toByte()) + le(v.substring(1).toLong(), 3)
    }
}

// Stand-in for the pen's BLE speed test (part of the pen, a device that can't be had here).
// Installed on a Pen, the speed test command (101, a one-byte packet size) starts a stream of
// speed-test frames ([4][u8 length][length bytes]) as fast as the link takes them; the next 101
// stops it. `sent` counts the data bytes streamed.
package stubs.pen

import java.util.concurrent.atomic.AtomicLong

class PenSpeedTest(pen: Pen) {
    @Volatile
    var streaming = false
        private set
    val sent = AtomicLong()

    init {
        pen.handlers[101] = { p, body ->
            if (streaming) {
                streaming = false
            } else {
                val size = if (body.isNotEmpty()) body[0].toInt() and 0xFF else 80
                streaming = true
                Thread({
                    val frame = byteArrayOf(4, size.toByte()) + ByteArray(size) { it.toByte() }
                    while (streaming && p.isLinked) {
                        p.notify(frame)
                        sent.addAndGet(size.toLong())
                        Thread.sleep(5)
                    }
                }, "pen-speed-test").apply { isDaemon = true }.start()
            }
        }
    }
}

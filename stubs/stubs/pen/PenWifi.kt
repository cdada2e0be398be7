// Stand-in for the pen in Wi-Fi fast transfer (a device that can't be had here): a Java-WebSocket
// client of the phone's server (port 8081) that speaks the pen's packets, u24 length, u8 version,
// u16 cmd, u16 JSON length, JSON, then binary data (little-endian). It says hello (2) with its serial
// as hex, answers the handshake (1), lists (11), streams (12 -> 12 status, 13 content packets),
// deletes (14) and stops (15) the recordings of its Pen (through PenFiles), and can go back to BLE (4).
// From its hello on it sends its heartbeat (3: battery level, voltage, charging, from its PenState)
// every [heartbeatMs]; a speed test (100, operate 1) streams packets of the asked size (100: index,
// then the bytes) until the next 100 (operate 0).
package stubs.pen

import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject
import java.net.URI
import java.nio.ByteBuffer

class PenWifi(val files: PenFiles, port: Int = 8081) : WebSocketClient(URI("ws://127.0.0.1:$port")) {
    val serial: String get() = files.pen.state.serial

    /** Data bytes in one content packet (13). */
    var chunk = 4096
    var heartbeatMs = 2000L
    @Volatile
    var speedTesting = false
        private set

    override fun onOpen(handshake: ServerHandshake) {
        val hex = serial.toByteArray().joinToString("") { "%02X".format(it) }
        send(packet(2, JSONObject().put("token", hex).put("clientInfo", "pen $serial")))
        Thread({
            while (isOpen) {
                val s = files.pen.state
                send(packet(3, JSONObject().put("volume", s.battery).put("voltage", s.voltage).put("charging", if (s.charging) 1 else 0)))
                Thread.sleep(heartbeatMs)
            }
        }, "pen-wifi-heartbeat").apply { isDaemon = true }.start()
    }

    override fun onMessage(message: String) {}

    override fun onMessage(bytes: ByteBuffer) {
        val data = ByteArray(bytes.remaining()).also { bytes.get(it) }
        val cmd = TntBleNative.readInt(16, data, 4).toInt()
        val jsonLength = TntBleNative.readInt(16, data, 6).toInt()
        val json = JSONObject(String(data, 8, jsonLength, Charsets.UTF_8))
        when (cmd) {
            1 -> send(packet(1, JSONObject().put("status", 0)))
            11 -> list(json.getLong("uid"), json.getLong("start"))
            12 -> Thread { stream(json.getLong("session"), json.getLong("start"), json.getLong("end")) }.start()
            14 -> {
                val session = json.getLong("session")
                val rec = files.find(session)
                val status = if (rec != null && rec.starred) 2 else 0
                if (rec != null && status == 0) synchronized(files.pen.state.recordings) { files.pen.state.recordings.remove(rec) }
                send(packet(14, JSONObject().put("session", session).put("status", status)))
            }
            15 -> {
                files.streaming = 0L
                send(packet(15, JSONObject().put("status", 0)))
            }
            100 -> {
                speedTesting = json.optInt("operate") == 1
                if (speedTesting) speedTest(json.getInt("pack_size"))
            }
        }
    }

    /** 100: packets of [size] bytes, numbered, while the test runs. */
    private fun speedTest(size: Int) = Thread({
        var index = 0
        while (speedTesting && isOpen) {
            send(packet(100, JSONObject().put("index", index++), ByteArray(size) { it.toByte() }))
            Thread.sleep(20)
        }
    }, "pen-wifi-speed-test").apply { isDaemon = true }.start()

    /** 11: the recordings from start on, 9 to a packet of 10-byte entries (u32 session, u32 size, u16 id). */
    private fun list(uid: Long, start: Long) {
        val all = files.recordings.filter { it.start >= start && it.start != files.recordingSession }.sortedBy { it.start }
        var offset = 0
        do {
            val part = all.subList(offset, minOf(all.size, offset + 9))
            val entries = part.withIndex().fold(ByteArray(0)) { acc, (i, r) ->
                acc + Pen.le(r.start, 4) + Pen.le(r.data.size.toLong(), 4) + Pen.le((offset + i).toLong(), 2)
            }
            send(packet(11, JSONObject().put("uid", uid).put("status", 0).put("count", all.size).put("offset", offset), entries))
            offset += part.size
        } while (offset < all.size)
    }

    /** 12: bytes start..end (end 0: to the end) as content packets; the last one says last 1. */
    private fun stream(session: Long, start: Long, end: Long) {
        files.syncs.add(longArrayOf(session, start, end))
        val rec = files.find(session)
        send(packet(12, JSONObject().put("session", session).put("status", if (rec == null) 2 else 0)))
        rec ?: return
        files.streaming = session
        val stop = if (end <= 0 || end > rec.data.size) rec.data.size else end.toInt()
        var pos = start.toInt()
        do {
            val n = files.piece(session, pos, stop, chunk) ?: return
            val last = if (pos + n >= stop) 1 else 0
            send(packet(13, JSONObject().put("session", session).put("offset", pos).put("length", n).put("last", last),
                rec.data.copyOfRange(pos, pos + n)))
            pos += n
        } while (last == 0)
        files.streaming = 0L
    }

    /** 4: the pen leaves Wi-Fi and goes back to BLE. */
    fun backToBle() {
        send(packet(4, JSONObject().put("status", 0)))
        close()
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {}

    override fun onError(ex: Exception) {
        ex.printStackTrace()
    }

    companion object {
        fun packet(cmd: Int, json: JSONObject, data: ByteArray = ByteArray(0)): ByteArray {
            val body = json.toString().toByteArray(Charsets.UTF_8)
            return Pen.le((8 + body.size + data.size).toLong(), 3) + Pen.u8(1) +
                Pen.le(cmd.toLong(), 2) + Pen.le(body.size.toLong(), 2) + body + data
        }
    }
}

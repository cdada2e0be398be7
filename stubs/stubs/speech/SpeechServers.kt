// Stand-in for the speech recognition servers the app talks to (they can't be had here): one
// WebSocket server on 127.0.0.1 that speaks the iFly-style real-time protocol (a URL with an
// authString) and the AISpeech real-time protocol (any other URL). It recognises nothing: it finds
// speech in the 16 kHz mono PCM it receives by energy, and answers one line per speech segment,
// with the segment's times and a text telling its length and level.
// `busy` makes it refuse sessions; `errorCode` makes it end them with that error.
// Beside it, an HTTP server stands in for the offline "hearing" service: /hearing/upload takes a
// WAV or Ogg Opus file as the request body and answers an order id; /hearing/result answers the
// order as still running on the first query, then its sentences ([{bg, ed, onebest}] as text), or a
// failType when the file could not be read.
// The same HTTP server stands in for the AISpeech offline service (/external/asr/): createTask
// takes an uploaded order as its objectId, getTaskProgress answers 50 then 100 (or code 1 when the
// file could not be read), getTaskResult its sentences as textResultList. Started, it points the
// app's setting recordpen.aispeech at itself.
// The member-server stand-in names both in the transform config (SpeechServers.shared()).
package stubs.speech

import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CountDownLatch
import kotlin.math.roundToInt
import kotlin.math.sqrt

class SpeechServers private constructor() {

    /** Finds speech segments in a stream of 16 kHz mono PCM, 20 ms frames by energy. */
    class Segmenter(private val onSegment: (startMs: Long, endMs: Long, text: String) -> Unit) {
        private var frames = 0L
        private var start = -1L
        private var speechFrames = 0
        private var silent = 0
        private var level = 0.0
        private var count = 0
        private val pending = java.io.ByteArrayOutputStream()

        fun feed(data: ByteBuffer) {
            while (data.hasRemaining()) pending.write(data.get().toInt())
            val bytes = pending.toByteArray()
            var at = 0
            while (bytes.size - at >= FRAME * 2) {
                frame(ByteBuffer.wrap(bytes, at, FRAME * 2).order(ByteOrder.LITTLE_ENDIAN))
                at += FRAME * 2
            }
            pending.reset()
            pending.write(bytes, at, bytes.size - at)
        }

        private fun frame(pcm: ByteBuffer) {
            var sum = 0.0
            repeat(FRAME) { val s = pcm.short.toDouble(); sum += s * s }
            val rms = sqrt(sum / FRAME)
            if (rms > THRESHOLD) {
                if (start < 0) start = frames
                speechFrames++
                level += rms
                silent = 0
            } else if (start >= 0 && ++silent >= END_SILENCE) {
                close()
            }
            frames++
        }

        /** Ends a segment still open (the audio ended). */
        fun flush() {
            if (start >= 0) close()
        }

        private fun close() {
            val end = frames + 1 - silent
            if (speechFrames >= MIN_SPEECH) {
                count++
                val ms = (end - start) * 20
                onSegment(start * 20, end * 20, "speech $count: $ms ms, level ${(level / speechFrames).roundToInt()}")
            }
            start = -1
            speechFrames = 0
            silent = 0
            level = 0.0
        }
    }

    @Volatile
    var busy = false

    @Volatile
    var errorCode = 0

    private val started = CountDownLatch(1)

    private val server = object : WebSocketServer(InetSocketAddress("127.0.0.1", 0)) {
        override fun onStart() = started.countDown()

        override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
            val session = if (handshake.resourceDescriptor.contains("authString=")) IFlySession(conn) else AiSpeechSession(conn)
            conn.setAttachment(session)
            session.open()
        }

        override fun onMessage(conn: WebSocket, message: String) = conn.getAttachment<Session>().text(message)

        override fun onMessage(conn: WebSocket, message: ByteBuffer) = conn.getAttachment<Session>().audio(message)

        override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}

        override fun onError(conn: WebSocket?, ex: Exception) = ex.printStackTrace()
    }

    /** ws://127.0.0.1:port/ — the online engines' address. */
    val wsUrl: String get() = "ws://127.0.0.1:${server.port}/"

    /** An uploaded file: its sentences (null if it could not be read), its length and the queries so far. */
    private class Order(val sentences: List<Triple<Long, Long, String>>?, val durationMs: Long) {
        var queries = 0
    }

    private val orders = java.util.concurrent.ConcurrentHashMap<String, Order>()
    private val tasks = java.util.concurrent.ConcurrentHashMap<String, Order>()

    private fun aiSpeech(path: String, query: Map<String, String>, body: ByteArray): String {
        if (path.endsWith("/createTask")) {
            val order = orders[com.alibaba.fastjson.JSON.parseObject(String(body, Charsets.UTF_8)).getString("objectId")]
                ?: return "{\"code\":\"2\",\"message\":\"no such object\"}"
            val id = java.util.UUID.randomUUID().toString().replace("-", "")
            tasks[id] = order
            return "{\"code\":\"0\",\"data\":{\"task_id\":\"$id\"}}"
        }
        val task = tasks[query["taskId"]] ?: return "{\"code\":\"2\",\"message\":\"no such task\"}"
        val sentences = task.sentences ?: return "{\"code\":\"1\",\"message\":\"audio not readable\"}"
        if (path.endsWith("/getTaskProgress")) {
            return "{\"code\":\"0\",\"message\":\"\",\"data\":{\"progress\":${if (task.queries++ == 0) 50 else 100}}}"
        }
        val list = sentences.joinToString(",", "[", "]") { (bg, ed, text) -> "{\"startTime\":$bg,\"endTime\":$ed,\"onebest\":\"$text\"}" }
        return "{\"code\":\"0\",\"message\":\"\",\"data\":{\"taskId\":\"${query["taskId"]}\",\"progress\":100,\"textResultList\":$list}}"
    }

    private val http = com.sun.net.httpserver.HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val query = (ex.requestURI.rawQuery ?: "").split('&').filter { it.contains('=') }
                .associate { java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val body = ex.requestBody.readBytes()
            val answer = if (ex.requestURI.path.startsWith("/external/asr/")) {
                aiSpeech(ex.requestURI.path, query, body)
            } else if (ex.requestURI.path.endsWith("/upload")) {
                val id = java.util.UUID.randomUUID().toString().replace("-", "")
                orders[id] = hear(body)
                "{\"code\":\"000000\",\"descInfo\":\"success\",\"content\":{\"orderId\":\"$id\"}}"
            } else {
                val id = query["orderId"] ?: ""
                val order = orders[id]
                when {
                    order == null -> "{\"code\":\"26305\",\"descInfo\":\"no such order\",\"content\":{\"orderInfo\":{\"failType\":4,\"orderId\":\"$id\"}}}"
                    order.sentences == null -> "{\"code\":\"000000\",\"descInfo\":\"audio not readable\",\"content\":{\"orderInfo\":" +
                            "{\"failType\":1,\"orderId\":\"$id\",\"originalDuration\":0,\"status\":-1}}}"
                    order.queries++ == 0 -> "{\"code\":\"000000\",\"descInfo\":\"success\",\"content\":{\"orderResult\":\"\",\"orderInfo\":" +
                            "{\"failType\":0,\"orderId\":\"$id\",\"originalDuration\":${order.durationMs},\"status\":3}}}"
                    else -> {
                        val result = order.sentences.joinToString(",", "[", "]") { (bg, ed, text) ->
                            "{\"bg\":\"$bg\",\"ed\":\"$ed\",\"onebest\":\"$text\",\"speaker\":\"0\"}"
                        }
                        "{\"code\":\"000000\",\"descInfo\":\"success\",\"content\":{\"orderResult\":${com.alibaba.fastjson.JSON.toJSONString(result)}," +
                                "\"orderInfo\":{\"failType\":0,\"orderId\":\"$id\",\"originalDuration\":${order.durationMs},\"status\":4}}}"
                    }
                }
            }
            val out = answer.toByteArray(Charsets.UTF_8)
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(200, out.size.toLong())
            ex.responseBody.write(out)
            ex.close()
        }
    }

    /** http://127.0.0.1:port — the offline service's address. */
    val httpUrl: String get() = "http://127.0.0.1:${http.address.port}"

    /** The sentences of an uploaded WAV (16 kHz, 16 bit) or Ogg Opus file; null if it is neither. */
    private fun hear(file: ByteArray): Order {
        val pcm = java.io.ByteArrayOutputStream()
        var channels = 1
        if (file.size > 44 && String(file, 0, 4, Charsets.ISO_8859_1) == "RIFF") {
            channels = file[22].toInt().coerceAtLeast(1)
            pcm.write(file, 44, file.size - 44)
        } else if (file.size > 4 && String(file, 0, 4, Charsets.ISO_8859_1) == "OggS") {
            try {
                val ogg = org.gagravarr.opus.OpusFile(org.gagravarr.ogg.OggFile(java.io.ByteArrayInputStream(file)))
                channels = ogg.info.numChannels.coerceAtLeast(1)
                val decoder = io.github.jaredmdobson.concentus.OpusDecoder(16000, channels)
                val frame = ShortArray(5760 * channels)
                while (true) {
                    val packet = (ogg.nextAudioPacket ?: break).write().data
                    val n = decoder.decode(packet, 0, packet.size, frame, 0, 5760, false)
                    val bytes = ByteBuffer.allocate(n * channels * 2).order(ByteOrder.LITTLE_ENDIAN)
                    for (i in 0 until n * channels) bytes.putShort(frame[i])
                    pcm.write(bytes.array())
                }
            } catch (e: Exception) {
                return Order(null, 0)
            }
        } else {
            return Order(null, 0)
        }
        // Channels are mixed down to one.
        val all = ByteBuffer.wrap(pcm.toByteArray()).order(ByteOrder.LITTLE_ENDIAN)
        val mono = ByteBuffer.allocate(all.remaining() / channels).order(ByteOrder.LITTLE_ENDIAN)
        while (all.remaining() >= 2 * channels) {
            var sum = 0
            repeat(channels) { sum += all.short }
            mono.putShort((sum / channels).toShort())
        }
        mono.flip()
        val sentences = ArrayList<Triple<Long, Long, String>>()
        val segmenter = Segmenter { bg, ed, text -> sentences.add(Triple(bg, ed, text)) }
        val samples = mono.remaining() / 2L
        segmenter.feed(mono)
        segmenter.flush()
        return Order(sentences, samples / 16)
    }

    /** A refused or failed session answers once and leaves the closing to the client. */
    private abstract inner class Session(val conn: WebSocket) {
        var failed = false
        abstract fun open()
        open fun text(message: String) {}
        abstract fun audio(data: ByteBuffer)
    }

    /** iFly-style: ready as {"action":"started"}; results per segment; {"end":true} answers the end. */
    private inner class IFlySession(conn: WebSocket) : Session(conn) {
        private var segId = 0
        private val segmenter = Segmenter { bg, ed, text ->
            conn.send("{\"seg_id\":${segId++},\"cn\":{\"st\":{\"bg\":\"$bg\",\"ed\":\"$ed\",\"type\":\"0\"," +
                    "\"rt\":[{\"ws\":[{\"cw\":[{\"w\":\"$text\",\"wp\":\"n\"}]}]}]}}}")
        }

        override fun open() {
            if (busy) {
                conn.send("{\"action\":\"error\",\"start\":false}")
            } else {
                conn.send("{\"action\":\"started\",\"start\":true}")
            }
        }

        override fun audio(data: ByteBuffer) {
            if (errorCode != 0) {
                // Once: the client closes on it.
                if (!failed) conn.send("{\"end\":true,\"code\":$errorCode}")
                failed = true
                return
            }
            segmenter.feed(data)
        }

        override fun text(message: String) {
            if (message == "end" || message.replace(" ", "") == "{\"end\":true}") {
                segmenter.flush()
                conn.send("{\"end\":true,\"code\":0}")
                conn.close(1000)
            }
        }
    }

    /** AISpeech: errno 7 ready, 0 a final line, 9 the last line and the end, 10/11 errors. */
    private inner class AiSpeechSession(conn: WebSocket) : Session(conn) {
        private val sessionId = java.util.UUID.randomUUID().toString()
        private var ending = false
        private var endSent = false
        private val segmenter = Segmenter { bg, ed, text ->
            endSent = ending
            conn.send(line(if (ending) 9 else 0, "\"onebest\":\"$text\",\"bg\":$bg,\"ed\":$ed"))
        }

        private fun line(errno: Int, data: String) = "{\"errno\":$errno,\"data\":{$data,\"sessionId\":\"$sessionId\"}}"

        override fun open() {
            if (busy) {
                conn.send("{\"errno\":10,\"error\":\"server busy\",\"data\":{\"sessionId\":\"$sessionId\"}}")
            } else {
                conn.send("{\"errno\":7,\"data\":{\"sessionId\":\"$sessionId\"}}")
            }
        }

        override fun audio(data: ByteBuffer) {
            if (errorCode != 0) {
                if (!failed) conn.send("{\"errno\":11,\"error\":\"$errorCode\",\"data\":{\"sessionId\":\"$sessionId\"}}")
                failed = true
                return
            }
            if (data.hasRemaining()) {
                segmenter.feed(data)
                return
            }
            // The empty frame ends the audio: a segment still open is the last line (errno 9).
            ending = true
            segmenter.flush()
            if (!endSent) conn.send(line(9, "\"onebest\":\"\",\"bg\":0,\"ed\":0"))
            conn.close(1000)
        }
    }

    companion object {
        /** 20 ms at 16 kHz. */
        const val FRAME = 320
        const val THRESHOLD = 300.0
        /** 300 ms of silence ends a segment; shorter than 100 ms of speech is none. */
        const val END_SILENCE = 15
        const val MIN_SPEECH = 5

        private var shared: SpeechServers? = null

        /** The one stand-in of this JVM, started on first use. */
        @JvmStatic
        @Synchronized
        fun shared(): SpeechServers = shared ?: SpeechServers().also {
            it.server.isReuseAddr = true
            it.server.start()
            it.http.start()
            it.started.await()
            System.setProperty("recordpen.aispeech", it.httpUrl)
            shared = it
        }
    }
}

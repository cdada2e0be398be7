/*
 * Transcribes queued local file paths one at a time. start sets running, and next takes the head
 * path, checks the file and the service config, and uploads it. UploadCallback turns the reply's
 * order id into a ResultCallback, which polls through the main-thread handler until it saves a
 * result and calls next again. A missing config sends the run through requestConfig, which stores
 * a fresh UrlConfig and retries the same path. Every failure goes through fail, which stops the
 * run.
 */
package app.stt.online

import android.os.Handler
import android.os.Looper
import app.hearing.order.HearingClient
import app.hearing.order.HearingOrder
import app.hearing.order.HearingRegResult
import app.log.Logger
import app.member.http.MemberApi
import app.recog.session.RecogSession
import app.socket.UrlConfig
import com.torsatec.recordpen.bean.ResponseTransform
import app.offline.data.OfftimeClient
import app.pen.util.ConfigManager
import app.pen.util.PathConfig
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import java.io.File
import java.util.Collections
import java.util.LinkedList

/**
 * Transcribes local audio files (the developer screen's test) one after another through the
 * hearing service: upload, then ask for the result every pollDelayMs until the order finishes or
 * fails. Each result is saved as a .txt file in the files folder's "localStt".
 */
class LocalFileSttManager {

    companion object {
        @JvmStatic
        val manager = LocalFileSttManager()

        private const val MOD = "LocalFileSttOffline"
    }

    interface Listener {
        fun onTranscribeStart()
        fun onUploadProgress(progress: Int)
        fun onTranscribeProgress(progress: Int)
        fun onError(errorCode: Int, errorMsg: String)
        fun onProcessProgress(progress: Int)
        fun onComplete(savePath: String, result: String)
    }

    /**
     * Paths are added by callers. next removes the head inside synchronized(queue), so the empty
     * check and removeAt happen as one step.
     */
    val queue: MutableList<String> = Collections.synchronizedList(LinkedList<String>())
    /**
     * Set by start and cleared by fail or an empty queue. query checks it, so a stopped run ends
     * its polling at the next scheduled ask.
     */
    var running = false
    val aiSpeechUtils: OfftimeClient = OfftimeClient.getInstance()
    val hearingUtils: HearingClient = HearingClient.getInstance()
    var sn = ""
    var action = 0
    var sttType = 0
    /**
     * Divisor of the duration estimate in next, so it must not be zero.
     */
    var channels = 1
    var scanDirectory = false
    var showResultTime = false
    var nsAgc = false
    var listener: Listener? = null
    val pollDelayMs = 5000L
    /**
     * Delayed result queries are posted on the main looper.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Paths should be queued first; with an empty queue, next clears running at once.
     */
    fun start() {
        running = true
        next()
    }

    /** Takes the next queued file; an empty queue ends the run. */
    private fun next() {
        if (!running) return
        val path = synchronized(queue) { if (queue.isEmpty()) null else queue.removeAt(0) }
        if (path == null) {
            running = false
            return
        }
        val file = File(path)
        // uploadFile returns without calling back on a missing file or config, so both are
        // checked here first.
        if (!file.exists()) {
            fail(-1, "file missing: $path")
            return
        }
        // 16 kHz 16-bit samples: 32 bytes a millisecond for each channel after the 44-byte header.
        val duration = (file.length() - 44).coerceAtLeast(0) / 32 / channels
        if (!hearingUtils.loadConfig()) {
            // The service's config is applied for with the pen's sn, then the file is taken again.
            queue.add(0, path)
            requestConfig(duration)
            return
        }
        listener?.onTranscribeStart()
        hearingUtils.uploadFile(path, ConfigManager.getInstance().getSyncSttLanguage(), sn, duration, UploadCallback(file))
    }

    private fun requestConfig(duration: Long) {
        // Duration in ms is rounded up to whole seconds, e.g. 10,001 ms gives 11.
        MemberApi.transform(this, sn, Math.ceil(duration / 1000.0).toInt(), false,
            object : MemberApi.ResponseCallback<ResponseTransform>(ResponseTransform::class.java) {
                override fun onSuccess(response: Response<ResponseTransform>) {
                    super.onSuccess(response)
                    val config = response.body().bean?.convertConfig(sn)
                    // Either an unsuccessful reply or a config that can't be converted ends the
                    // run.
                    if (!response.body().isSuccess || config == null) {
                        fail(response.body().errorCode, "config: ${response.body().errorMsg}")
                        return
                    }
                    RecogSession.getInstance().urlConfig = UrlConfig(config.online.url, config.online.version,
                        config.online.appId, config.online.accessKeyId, config.online.accessKeySecret,
                        config.offline.url_upload, config.offline.url_get_result, config.offline.accessKeyId,
                        config.offline.accessKeySecret)
                    // next takes the re-queued path again and checks the config once more before
                    // uploading.
                    next()
                }

                override fun onError(response: Response<ResponseTransform>) {
                    super.onError(response)
                    fail(response.code(), "config: ${response.message()}")
                }
            })
    }

    /**
     * All pending paths are dropped, so one failing file ends the whole run; the listener is told
     * last.
     */
    private fun fail(code: Int, message: String) {
        Logger.error(MOD, "$code,$message")
        running = false
        queue.clear()
        listener?.onError(code, message)
    }

    inner class UploadCallback(private val file: File) : HttpCallback<String>() {
        override fun uploadProgress(progress: Progress) {
            listener?.onUploadProgress((progress.fraction * 100).toInt())
        }

        override fun onSuccess(response: Response<String>) {
            // A reply that doesn't parse yields a null id and is treated like a blank one.
            val orderId = HearingOrder.parse(response.body())?.orderId
            if (orderId.isNullOrBlank()) {
                fail(-100, "upload: ${response.body()}")
            } else {
                ResultCallback(file, orderId).query()
            }
        }

        override fun onError(response: Response<String>) {
            super.onError(response)
            fail(response.code(), "upload: ${response.message()}")
        }
    }

    /**
     * One instance per order, passed again as the callback for every poll of that order.
     */
    inner class ResultCallback(private val file: File, private val orderId: String) : HttpCallback<String>() {
        fun query() {
            if (running) hearingUtils.queryResult(orderId, sn, this)
        }

        override fun onSuccess(response: Response<String>) {
            val result = HearingRegResult.parse(response.body())
            // The order of checks matters: text in orderResult is saved even when failType is set;
            // only a result with neither counts as still running, reports its status and is asked
            // again after pollDelayMs.
            when {
                result == null -> fail(-100, "result: empty")
                !result.orderResult.isNullOrBlank() -> save(result)
                result.failType != 0 -> fail(result.failType, "result: ${result.descInfo}")
                else -> {
                    listener?.onTranscribeProgress(result.status)
                    handler.postDelayed({ query() }, pollDelayMs)
                }
            }
        }

        override fun onError(response: Response<String>) {
            super.onError(response)
            fail(response.code(), "result: ${response.message()}")
        }

        private fun save(result: HearingRegResult) {
            val text = HearingRegResult.sentences(result.orderResult)
                .joinToString("\n") { if (showResultTime) "[${it.startTime}-${it.endTime}ms] ${it.text}" else it.text }
            // Named after the input, e.g. a.wav gives localStt/a.txt, replacing any earlier result
            // of that name.
            val out = File(PathConfig.getFilesPath() + "localStt", file.nameWithoutExtension + ".txt")
            out.parentFile?.mkdirs()
            out.writeText(text)
            listener?.onComplete(out.absolutePath, text)
            // next runs only after the save, which keeps files strictly one after another.
            next()
        }
    }
}

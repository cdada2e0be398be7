/*
 * Runs recordings through offline speech-to-text one at a time. Records wait in a synchronized
 * list sorted by bffStartOffset, and processQueue makes the head currentRecord. It converts that
 * record's audio to mp3, ogg or wav, uploads the file through hearingClient, and for sttAction 2
 * creates a remote task by HTTP POST. The fields currentRecord, converting, state, retryCount and
 * progress are shared by the queue and all its callbacks. Paths that finish or drop a record
 * remove it, clear converting and call processQueue again, which stops once the list is empty.
 * Task progress is polled every pollDelayMs on the main looper, and at 100 the result is requested
 * through submitRecord; progress and errors go out on SyncEventBus.
 */
package app.stt.online

import android.os.Handler
import android.os.Looper
import app.audio.lrc.AudioLrcUtils
import app.audio.mp3.Mp3Converter
import app.db.RecordFilesDao
import com.torsatec.record.pen.core.audio.lrc.AudioLrc
import app.audio.mp3.OpusConverter
import app.audio.mp3.WavUtils
import app.hearing.order.HearingClient
import app.log.Logger
import app.offline.data.OfftimeClient
import app.offline.data.OfftimeProgress
import app.stats.Analytics
import app.pen.util.ConfigManager
import app.pen.util.PathConfig
import app.pen.util.PenConfig
import app.pen.util.ProgressCallback
import app.pen.util.isNetworkConnected
import app.pen.util.SyncEventBus
import app.pen.util.SyncEventBus.SemanticConvertProgress
import app.pen.util.SyncEventBus.SemanticError
import app.pen.util.SyncEventBus.SemanticProgress
import app.pen.util.SyncEventBus.SemanticUploaded
import app.recog.session.RecogSession
import app.socket.UrlConfig
import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.GetRequest
import com.lzy.okgo.request.PostRequest
import com.torsatec.recordpen.bean.ResponseTransform
import java.io.File
import java.util.Collections
import java.util.LinkedList
import okhttp3.MediaType
import okhttp3.RequestBody

class OfflineSttQueue {

    companion object {
        /**
         * Shared queue instance used through the companion; the public constructor still allows
         * other instances.
         */
        @JvmField
        val INSTANCE = OfflineSttQueue()

        /**
         * Log tag passed to every Logger call in this class.
         */
        private const val MOD = "FileSttOffline"

        /** The AISpeech offline service; the setting recordpen.aispeech points it elsewhere. */
        private val aiSpeechHost: String get() = System.getProperty("recordpen.aispeech", "https://meeting.duiopen.com")
    }


    /**
     * Kept sorted ascending by bffStartOffset after each add. Index 0 is the record processQueue
     * works on, and a record stays in the list until one of the finish or failure paths removes
     * it.
     */
    val sttRecordQueue: MutableList<SttRecord> = Collections.synchronizedList(LinkedList<SttRecord>())

    /**
     * Set by processQueue to the head of the list. Conversion and upload callbacks dereference it
     * with !!, so it must be set before they run.
     */
    var currentRecord: SttRecord? = null
    /**
     * True while a record is being converted, uploaded or turned into a task. While it is true,
     * enqueue only adds and sorts.
     */
    var converting = false

    /**
     * 1: uploading, 2: task created
     */
    var state = 0

    /**
     * Counts createTask retries for the current record. processQueue and an HTTP 200 createTask
     * answer reset it to 0.
     */
    var retryCount = 0
    /**
     * Last task progress reported by any record's progress query. It is re-sent when a query
     * fails.
     */
    var progress = 0

    var aiSpeechClient: OfftimeClient = OfftimeClient.getInstance()
    var hearingClient: HearingClient = HearingClient.getInstance()

    val wavSender = WavUtils()
    val mp3Sender = Mp3Converter()
    val oggSender = OpusConverter()


    /**
     * With the check retryCount < maxRetries, a failing createTask is retried 3 times: retryCount
     * goes 0→1→2→3. The fourth failure is reported.
     */
    val maxRetries = 3
    val retryDelayMs = 1000L


    /**
     * A record that equals one already in the list is ignored, so it is never queued twice.
     */
    fun enqueue(sttRecordLoop: SttRecord) {
        if (sttRecordQueue.contains(sttRecordLoop)) {
            return
        }
        Logger.info(
            MOD,
            "loopSize:" + sttRecordQueue.size + " add:" + sttRecordLoop
        )
        sttRecordQueue.add(sttRecordLoop)
        // The sort is stable and keyed only on bffStartOffset, so records with equal offsets keep
        // insertion order. A new record can land ahead of currentRecord at index 0. Removal is by
        // reference, so currentRecord is still the one removed.
        if (sttRecordQueue.size > 1) {
            try {
                //加入后做个排序，保证按自然序列发出
                sttRecordQueue.sortWith(RecordOrderComparator.ASCENDING)
            } catch (e: Exception) {
                Logger.log(5, MOD, "add.sttRecordQueue.sortWith", e)
            }
        }
        // Starts work only when the queue is idle. Otherwise the new record waits until the
        // running record's callback calls processQueue.
        if (!converting) {
            processQueue()
        }
    }

    /**
     * Joins directory, sn and recordId with no separator. For example, sn "A1", recordId 42 and
     * upload type 1 give the cache directory followed by "A142.mp3".
     */
    fun buildOutputPath(sn: String, recordId: Long): String {
        // The extension follows sttOfflineUploadType with the same mapping processQueue uses to
        // pick the converter, so the path matches the converter's output format.
        return PathConfig.getOfflineSttCacheDir() + sn + recordId + when (PenConfig.requireInstance().sttOfflineUploadType) {
            1 -> ".mp3"
            2 -> ".ogg"
            else -> ".wav"
        }
    }

    /**
     * 根据已保存的任务ID获取识别结果
     */
    fun submitRecord(sn: String, recordId: Long): Boolean {
        // A blank task id means there is nothing to fetch, and the caller gets false.
        val taskId: String = ConfigManager.getInstance().getSttTaskId(sn, recordId)
        if (taskId.isBlank()) {
            return false
        }
        val sttAction = PenConfig.requireInstance().sttAction
        Logger.info(MOD, "sttAction:$sttAction")
        // sttAction 1 asks hearingClient for the result, and 2 sends a GET to getTaskResult. Any
        // other value sends nothing but still returns true.
        when (sttAction) {
            1 -> {
                startUpload(taskId, sn, recordId)
            }
            2 -> {
                // The callback receives this queue together with taskId, sn and recordId for
                // handling the answer.
                val callback = TaskResultCallback(this, taskId, sn, recordId)
                val request = GetRequest<String>(
                    aiSpeechHost + "/external/asr/getTaskResult" + "?taskId=" + taskId
                )
                request.tag("AiSpeachOfftimeUtils")
                request.headers(aiSpeechClient.buildParams())
                request.execute(callback)
            }
        }
        return true
    }

    /**
     * Returns false without a request when no task id is saved. Otherwise the answer goes to
     * ProgressQueryCallback, which keeps polling until progress reaches 100.
     */
    fun queryProgress(sn: String, recordId: Long): Boolean {
        val taskId = ConfigManager.getInstance().getSttTaskId(sn, recordId)
        if (taskId.isBlank()) {
            return false
        }
        val callback = ProgressQueryCallback(taskId, sn, recordId)
        val request = GetRequest<String>(aiSpeechHost + "/external/asr/getTaskProgress")
        request.tag("AiSpeachOfftimeUtils")
        request.headers(aiSpeechClient.buildParams())
        request.params.put("taskId", taskId)
        request.execute(callback)
        return true
    }

    /**
     * Bound to the main looper, so the delayed result and progress polls run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    val pollDelayMs = 5000L

    /** Asks for the result of the record's task again after pollDelayMs. */
    fun pollResult(sn: String, recordId: Long) {
        // Nothing is posted again from here. Only submitRecord's own callbacks decide whether to
        // poll further.
        handler.postDelayed({ submitRecord(sn, recordId) }, pollDelayMs)
    }

    /** A finished task's lines go into the record's transcript; the record then counts as transcribed. */
    fun saveLines(sn: String, recordId: Long, lines: List<AudioLrc>) {
        // An unknown record is skipped silently, and no finish event is sent.
        val record = RecordFilesDao.findFile(recordId, sn, false) ?: return
        // The index counts only non-blank lines. For lines "", "a", "b", "a" gets true as the
        // third argument and "b" gets false.
        lines.filter { it.text.isNotBlank() }.forEachIndexed { i, line ->
            AudioLrcUtils.addLrc(record.sttDetailPath, line, i == 0)
        }
        // Emitted even when every line was blank.
        SyncEventBus.INSTANCE.emit(SyncEventBus.SemanticFinish(record))
    }

    fun hasTaskId(sn: String, recordId: Long): Boolean {
        return !ConfigManager.getInstance().getSttTaskId(sn, recordId).isBlank()
    }

    /**
     * Matches on sn and recordId only, not on the whole record as enqueue's contains does.
     */
    fun isQueued(sn: String, recordId: Long): Boolean {
        var b = false
        for (r in sttRecordQueue) {
            if (r.sn == sn && r.recordId == recordId) {
                b = true
                break
            }
        }
        return b
    }

    fun processQueue() {
        // An empty list is the only exit that leaves the queue idle for the next enqueue.
        if (sttRecordQueue.isEmpty()) {
            Logger.info(MOD, "sttRecordQueue Empty Semantic Exit")
            converting = false
            return
        }
        // Each record starts with a fresh retry budget and state 0.
        retryCount = 0
        currentRecord = sttRecordQueue[0]
        Logger.info(
            MOD,
            "sttRecordQueue.size=" + sttRecordQueue.size + ",queueSemantic:" + currentRecord
        )
        converting = true
        state = 0
        val taskId = ConfigManager.getInstance().getSttObjectId(currentRecord!!.sn, currentRecord!!.recordId)
        // With sttAction 2, a non-blank stored object id lets the record skip conversion and
        // upload and go straight to createTask with that id.
        if (PenConfig.requireInstance().sttAction == 2 && !taskId.isBlank()) {
            createTask(taskId)
            return
        }

        val callback = object : ProgressCallback {
            // Starts at 0, so the first progress report is always emitted.
            private var lastTime:Long = 0;
            override fun onProgress(progress: Double) {
                // Throttles events to one per second or more. With an emit at 10 000 ms, calls at
                // 10 400 and 10 900 are only debug-logged, and one at 11 001 emits.
                if ((System.currentTimeMillis() - lastTime) > 1000) {
                    lastTime = System.currentTimeMillis()
                    Logger.info(MOD, "convertProgress:$progress")
                    SyncEventBus.INSTANCE.emit(
                        SemanticConvertProgress(currentRecord!!.sn, currentRecord!!.recordId, progress.toInt())
                    )
                } else {
                    Logger.debug(MOD, "convertProgress:$progress")
                }

            }

            // Conversion failure: the record is dropped and an error is sent before the queue
            // moves to the next head.
            override fun onStatus(status: Int) {
                Logger.info(MOD, "convertError:$status")
                // currentRecord itself keeps pointing at the dropped record, so the error event
                // below can still read its sn and recordId.
                sttRecordQueue.remove(currentRecord)
                converting = false
                //失败
                SyncEventBus.INSTANCE.emit(
                    SemanticError(
                        currentRecord!!.sn,
                        currentRecord!!.recordId,
                        -100,
                        0
                    )
                )
                processQueue()
            }

            override fun onFileReady(outFile: File) {
                Logger.info(MOD, "sttAction:" + PenConfig.requireInstance().sttAction)
                // The saved transform bean supplies the server settings. Without it, or without a
                // converted config, the record fails the same way as a conversion error.
                val recordStTransfromBean = ConfigManager.getInstance().getSttTransformBean(
                    currentRecord!!.sn, currentRecord!!.recordId
                )
                if (recordStTransfromBean == null) {
                    state = 1
                    sttRecordQueue.remove(currentRecord)
                    converting = false
                    SyncEventBus.INSTANCE.emit(
                        SemanticError(
                            currentRecord!!.sn,
                            currentRecord!!.recordId,
                            -100,
                            0
                        )
                    )
                    processQueue()
                } else {
                    val transform = recordStTransfromBean.convertConfig(
                        currentRecord!!.sn
                    )
                    if (transform == null) {
                        state = 1
                        sttRecordQueue.remove(currentRecord)
                        converting = false
                        //失败
                        SyncEventBus.INSTANCE.emit(
                            SemanticError(
                                currentRecord!!.sn,
                                currentRecord!!.recordId,
                                -100,
                                0
                            )
                        )
                        processQueue()
                        return
                    }
                    //切换上传URL
                    val onlinePeriod = transform.online
                    val offlinePeriod = transform.offline
                    // Online and offline endpoints and keys go into one UrlConfig. It is set on
                    // the shared RecogSession before the upload so the upload uses this record's
                    // servers.
                    val urlConfig = UrlConfig(
                        onlinePeriod.url,
                        onlinePeriod.version,
                        onlinePeriod.appId,
                        onlinePeriod.accessKeyId,
                        onlinePeriod.accessKeySecret,
                        offlinePeriod.url_upload,
                        offlinePeriod.url_get_result,
                        offlinePeriod.accessKeyId,
                        offlinePeriod.accessKeySecret
                    )
                    RecogSession.getInstance().urlConfig = urlConfig
                    // Inside the anonymous callback, this@OfflineSttQueue is passed explicitly
                    // because this refers to the callback object.
                    uploadConverted(this@OfflineSttQueue, outFile)

                }
            }
        }

        // Type 1 converts to mp3, 2 to ogg, and anything else to wav. buildOutputPath and
        // createTask's audioType use the same mapping.
        when (PenConfig.requireInstance().sttOfflineUploadType) {
            1 -> {
                mp3Sender.convertOpusToMp3(
                    currentRecord!!.filePath,
                    currentRecord!!.bffStartOffset,
                    currentRecord!!.bffEndOffset,
                    buildOutputPath(
                        currentRecord!!.sn,
                        currentRecord!!.recordId
                    ),
                    currentRecord!!.audioChannelCount, currentRecord!!.enableFilter, callback
                )
            }
            2 -> {
                oggSender.convertOpusToOpus(
                    currentRecord!!.filePath,
                    currentRecord!!.bffStartOffset,
                    currentRecord!!.bffEndOffset,
                    buildOutputPath(
                        currentRecord!!.sn,
                        currentRecord!!.recordId
                    ),
                    currentRecord!!.audioChannelCount, currentRecord!!.enableFilter, callback
                )
            }
            else -> {
                wavSender.convertOpusToWav(
                    currentRecord!!.filePath,
                    currentRecord!!.bffStartOffset,
                    currentRecord!!.bffEndOffset,
                    buildOutputPath(
                        currentRecord!!.sn,
                        currentRecord!!.recordId
                    ),
                    currentRecord!!.audioChannelCount, currentRecord!!.enableFilter, callback
                )
            }
        }

    }

    /**
     * 获取识别结果
     */
    fun startUpload(taskId: String, sn: String, recordId: Long) {
        // Both the saved bean and its converted config are needed to build the endpoints for the
        // result query.
        val sttServer = ConfigManager.getInstance().getSttTransformBean(sn, recordId)
        val transform: ResponseTransform.Config? = sttServer?.convertConfig(sn)
        if (sttServer == null || transform == null) {
            Logger.error(MOD, "--- not get transformPeriodBean ---")
            // Without the server settings, the saved task id is cleared and an error with detail
            // -33 is sent instead of a query.
            ConfigManager.getInstance().clearSttTaskId(sn, recordId)
            SyncEventBus.INSTANCE.emit(
                SemanticError(
                    sn,
                    recordId,
                    -100,
                    -33
                )
            )
            return
        }
        val onlinePeriod = transform.online
        val offlinePeriod = transform.offline
        val urlConfig = UrlConfig(
            onlinePeriod.url,
            onlinePeriod.version,
            onlinePeriod.appId,
            onlinePeriod.accessKeyId,
            onlinePeriod.accessKeySecret,
            offlinePeriod.url_upload,
            offlinePeriod.url_get_result,
            offlinePeriod.accessKeyId,
            offlinePeriod.accessKeySecret
        )
        RecogSession.getInstance().urlConfig = urlConfig
        hearingClient.queryResult(taskId, sn, UploadResultCallback(taskId, sn, recordId))
    }

    /**
     * 创建任务
     */
    fun createTask(taskId: String) {
        // The id is saved and SemanticUploaded is sent only when no object id is stored yet. state
        // becomes 2 in that case. The success handler removes this key again after any HTTP 200
        // answer.
        if (ConfigManager.getInstance().getSttObjectId(currentRecord!!.sn, currentRecord!!.recordId).isBlank()) {
            state = 2
            ConfigManager.getInstance().saveStringConfig(
                "SttOfflineObjectIdKey" + currentRecord!!.sn + currentRecord!!.recordId, taskId
            )
            SyncEventBus.INSTANCE.emit(SemanticUploaded(currentRecord!!.sn, currentRecord!!.recordId))
        }
        // The JSON body is built by string concatenation. audioType follows sttOfflineUploadType
        // with the same mapping as the file extension.
        val content = ("{\"clientId\":\""
                + "YOUR_CLIENT_ID"
                + "\",\"objectId\":\""
                + taskId
                + "\",\"audioType\":\""
                + when (PenConfig.requireInstance().sttOfflineUploadType) {
            1 -> "mp3"
            2 -> "ogg_opus"
            else -> "wav"
        }
                + "\"}")
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content)
        val request = PostRequest<String>(aiSpeechHost + "/external/asr/createTask")
        request.headers(aiSpeechClient.buildParams())
        request.tag("AiSpeachOfftimeUtils")
        request.upRequestBody(body)
        // The callback keeps objectId so that a retry can call createTask with the same id.
        request.execute(CreateTaskCallback(taskId))
    }

    /**
     * 上传音频
     */
    fun uploadConverted(queue: OfflineSttQueue, it: File) {
        // state 1 marks the record as uploading.
        queue.state = 1
        // 按文件大小估算录音时长
        val length = File(queue.currentRecord!!.filePath).length() / 80 * 20
        val duration = length / queue.currentRecord!!.audioChannelCount
        // The callback receives the queue, the converted file and the estimated duration for
        // handling the upload result.
        queue.hearingClient.uploadFile(
            it.absolutePath,
            ConfigManager.getInstance().getSyncSttLanguage(),
            queue.currentRecord!!.sn,
            duration,
            FileUploadCallback(queue, it, duration)
        )
    }

    /**
     * Acts only on a non-200 code or an exception. It drops the current record, sends an error
     * whose code depends on isNetworkConnected, and moves the queue on.
     */
    fun reportFailure(queue: OfflineSttQueue, f: Response<String>) {
        if (f.code() != 200 || f.exception != null) {
            queue.sttRecordQueue.remove(queue.currentRecord)
            queue.converting = false
            if (isNetworkConnected()) {
                SyncEventBus.INSTANCE.emit(
                    SemanticError(
                        queue.currentRecord!!.sn,
                        queue.currentRecord!!.recordId,
                        -100,
                        0
                    )
                )
            } else {
                SyncEventBus.INSTANCE.emit(
                    SemanticError(
                        queue.currentRecord!!.sn,
                        queue.currentRecord!!.recordId,
                        1006,
                        0
                    )
                )
            }
            queue.processQueue()
        }
    }


    inner class CreateTaskCallback(val objectId: String) : HttpCallback<String>() {

        override fun onSuccess(response: Response<String>) {
            CreateTaskSuccessHandler(response).run()
        }

        override fun onError(response: Response<String>) {
            CreateTaskErrorHandler(response).run()
        }

        inner class CreateTaskSuccessHandler(
            private val response: Response<String>
        ) : Runnable {
            override fun run() {
                Logger.info(
                    MOD, "createTaskSpeach-onSuccess-[code: ${response.code()},message: ${response.message()}]:${
                        response.body() as String
                    }"
                )
                // Only HTTP 200 without an exception is parsed here. Anything else falls through
                // to the retry logic below.
                if (response.code() == 200 && response.exception == null) {
                    retryCount = 0
                    val body = response.body() as String
                    var taskId: String? = null
                    var code: String? = null
                    // Parsing errors leave code null or taskId null, so a malformed body takes the
                    // non-"0" branch.
                    try {
                        val json = JSON.parseObject(body)
                        code = json.getString("code")
                        try {
                            val data = json.getJSONObject("data")
                            taskId = data.getString("task_id")
                            data.getString("message")
                        } catch (ignore: Exception) {
                        }
                    } catch (e: Exception) {
                        code = null
                    }
                    // Removed on every HTTP 200 answer, whether or not the service code is "0".
                    ConfigManager.getInstance().removeConfig(
                        "SttOfflineObjectIdKey" + currentRecord!!.sn + currentRecord!!.recordId
                    )
                    // Service code "0" means the task exists. Its id is saved, the duration is
                    // added to statistics, progress polling starts, and the queue moves on without
                    // waiting for the result.
                    if ("0" == code) {
                        state = 2
                        ConfigManager.getInstance()
                            .setSttTaskId(currentRecord!!.sn, currentRecord!!.recordId, taskId!!)
                        // Same size-based duration estimate as uploadConverted.
                        val length = File(currentRecord!!.filePath).length() / 80 * 20
                        val duration = length / currentRecord!!.audioChannelCount
                        Analytics.addSttTime(duration)
                        // Polling is keyed by sn and recordId, so it keeps running after
                        // currentRecord moves on to the next record.
                        queryProgress(currentRecord!!.sn, currentRecord!!.recordId)
                        sttRecordQueue.remove(currentRecord)
                        converting = false
                        processQueue()
                    } else {
                        // When state is not 2, the record is not removed and processQueue starts
                        // over with the queue head. Otherwise the record is dropped with an error.
                        if (state != 2) {
                            processQueue()
                        } else {
                            sttRecordQueue.remove(currentRecord)
                            converting = false
                            SyncEventBus.INSTANCE.emit(
                                SemanticError(
                                    currentRecord!!.sn,
                                    currentRecord!!.recordId,
                                    -100,
                                    0
                                )
                            )
                            processQueue()
                        }
                    }
                    return
                }
                // A non-200 answer or an exception waits retryDelayMs on the callback's thread and
                // then posts createTask again with the same objectId.
                if (retryCount < maxRetries) {
                    retryCount++
                    Thread.sleep(retryDelayMs)
                    createTask(objectId)
                } else {
                    if (state != 2) {
                        state = 2
                    }
                    // Reached only with a non-200 code or an exception, so reportFailure always
                    // drops the record here.
                    reportFailure(this@OfflineSttQueue, response)
                }
            }
        }

        inner class CreateTaskErrorHandler(
            private val response: Response<String>
        ) : Runnable {
            override fun run() {
                Logger.errorWithThrowable(
                    MOD,
                    "createTaskSpeach-onError[code: " + response.code() + ",message: " + response.message() + ']',
                    response.exception
                )
                // The base class's error handling runs first, then the retry decision.
                super@CreateTaskCallback.onError(response)
                reportFailureOrRetry()
            }

            /**
             * Uses the same retry budget and failure reporting as the success handler's non-200
             * path.
             */
            private fun reportFailureOrRetry() {
                val hasMoreRetries = (retryCount < maxRetries)
                if (hasMoreRetries) {
                    retryCount++
                    Thread.sleep(retryDelayMs)
                    createTask(objectId)
                } else {
                    if (state != 2) {
                        state = 2
                    }
                    reportFailure(this@OfflineSttQueue, response)
                }
            }
        }
    }


    inner class ProgressQueryCallback(val taskId: String, val sn: String, val recordId: Long) :
        HttpCallback<String>() {

        override fun onSuccess(response: Response<String>) {
            ProgressSuccessHandler(response).run()
        }

        override fun onError(response: Response<String>) {
            ProgressErrorHandler(response).run()
        }

        inner class ProgressSuccessHandler(
            private val response: Response<String>
        ) : Runnable {
            override fun run() {
                Logger.info(
                    MOD, "getProgress-onSuccess-[taskId: ${taskId},code: ${response.code()},message: ${
                        response.message()
                    }]:" + (response.body() as String)
                )
                // A service code other than "0" clears the saved task id and sends an error, and
                // polling for this record stops.
                if (response.code() == 200 && response.exception == null) {
                    val offtimeProgressSpeachResult: OfftimeProgress = OfftimeProgress.parse(response.body() as String)
                    if (offtimeProgressSpeachResult.code != "0") {
                        ConfigManager.getInstance().clearSttTaskId(sn, recordId)
                        SyncEventBus.INSTANCE.emit(
                            SemanticError(
                                sn,
                                recordId,
                                -100,
                                0
                            )
                        )
                        return
                    }
                    val prg: Int = offtimeProgressSpeachResult.progress
                    // Stored in the shared field, so a later failed query for any record re-sends
                    // this value.
                    progress = prg
                    SyncEventBus.INSTANCE.emit(SemanticProgress(sn, recordId, prg.toLong()))
                    // A finished task's result is fetched; one still running is asked again later.
                    if (prg >= 100) submitRecord(sn, recordId) else handler.postDelayed({ queryProgress(sn, recordId) }, pollDelayMs)
                    return
                }
                // A non-200 answer re-sends the last known progress and schedules no further poll.
                SyncEventBus.INSTANCE.emit(SemanticProgress(sn, recordId, progress.toLong()))
            }
        }

        inner class ProgressErrorHandler(
            private val response: Response<String>
        ) : Runnable {
            override fun run() {
                Logger.errorWithThrowable(
                    MOD,
                    "getProgress-onError[taskId: " + taskId + ",code: " + response.code() + ",message: " + response
                        .message() + ']',
                    response.exception
                )
                // The base class's error handling runs before the last known progress is re-sent.
                // Nothing is rescheduled here either.
                super@ProgressQueryCallback.onError(response)
                if (response.code() != 200 || response.exception != null) {
                    SyncEventBus.INSTANCE.emit(
                        SemanticProgress(
                            sn,
                            recordId,
                            progress.toLong()
                        )
                    )
                }
            }
        }
    }

    class RecordOrderComparator : Comparator<SttRecord> {
        override fun compare(o1: SttRecord, o2: SttRecord): Int {
            // Only bffStartOffset is compared. Records with equal bffStartOffset compare as 0 whatever their sn
            // or recordId.
            return if (o1.bffStartOffset < o2.bffStartOffset) {
                -1
            } else if (o1.bffStartOffset == o2.bffStartOffset) {
                0
            } else {
                1
            }
        }

        companion object {
            /**
             * One shared comparator instance, used by enqueue for sorting.
             */
            val ASCENDING: RecordOrderComparator = RecordOrderComparator()
        }
    }
}

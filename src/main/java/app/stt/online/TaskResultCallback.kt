/*
 * Handles the reply to asking an AISpeech task's result for one record of the offline queue. The
 * body is parsed leniently: bad JSON or a missing data object gives an empty SpeechRegResult whose
 * code is null, which counts as a failure. A reply with sentences has its lines saved through the
 * queue and then emitted.
 */
package app.stt.online

import app.log.Logger
import app.offline.data.SpeechRegResult
import app.pen.util.ConfigManager
import app.pen.util.SyncEventBus
import app.pen.util.SyncEventBus.SemanticError
import app.pen.util.SyncEventBus.SemanticResultList
import app.pen.util.isNetworkConnected
import com.alibaba.fastjson.JSON
import com.lzy.okgo.model.Response
import com.torsatec.record.pen.core.audio.lrc.AudioLrc

/**
 * The AISpeech task's result, {"code","message","data":{...,"textResultList":[{startTime,endTime,
 * onebest}]}}: each sentence becomes one line. A task with no sentences yet has its progress
 * queried instead; any code other than "0" clears the saved task id.
 */
class TaskResultCallback(
    private val queue: OfflineSttQueue,
    private val taskId: String,
    private val sn: String,
    private val recordId: Long
) : HttpCallback<String>() {

    override fun onSuccess(response: Response<String>) {
        Logger.info("FileSttOffline", "getTaskResult-onSuccess[taskId: $taskId]:${response.body()}")
        val json = try {
            // A parse exception becomes null, and a null json then yields a null code.
            JSON.parseObject(response.body())
        } catch (e: Exception) {
            null
        }
        val result = json?.getJSONObject("data")?.toJavaObject(SpeechRegResult::class.java) ?: SpeechRegResult()
        result.code = json?.getString("code")
        result.message = json?.getString("message")
        // A null code from an unreadable body also lands here.
        if (result.code != "0") {
            ConfigManager.getInstance().clearSttTaskId(sn, recordId)
            SyncEventBus.INSTANCE.emit(SemanticError(sn, recordId, -100, 0))
            return
        }
        val sentences = result.textResultList
        if (sentences == null) {
            queue.queryProgress(sn, recordId)
            return
        }
        ConfigManager.getInstance().clearSttTaskId(sn, recordId)
        // Times are widened to Long and a missing onebest becomes empty text.
        val lines = sentences.map { AudioLrc(it.startTime.toLong(), it.endTime.toLong(), 0, it.onebest ?: "") }
        queue.saveLines(sn, recordId, lines)
        SyncEventBus.INSTANCE.emit(SemanticResultList(sn, recordId, lines))
    }

    override fun onError(response: Response<String>) {
        super.onError(response)
        // Code 1006 is sent when there is no network, -100 otherwise; the saved task id is kept.
        SyncEventBus.INSTANCE.emit(SemanticError(sn, recordId, if (isNetworkConnected()) -100 else 1006, 0))
    }
}

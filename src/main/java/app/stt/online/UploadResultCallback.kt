/*
 * Handles the hearing service's reply when a record's order result is polled, working through
 * OfflineSttQueue.INSTANCE rather than a queue passed in. taskId appears only in the log line. An
 * unreadable reply and a failed request both emit an error but keep the saved task id.
 */
package app.stt.online

import app.hearing.order.HearingRegResult
import app.log.Logger
import app.pen.util.ConfigManager
import app.pen.util.SyncEventBus
import app.pen.util.SyncEventBus.SemanticError
import app.pen.util.SyncEventBus.SemanticResultList
import app.pen.util.isNetworkConnected
import com.lzy.okgo.model.Response
import com.torsatec.record.pen.core.audio.lrc.AudioLrc

/**
 * The hearing service's result of an order. A finished order (orderResult set) or a failed one
 * (failType set) clears the saved task id; one still running is asked again after a while.
 */
class UploadResultCallback(
    private val taskId: String,
    private val sn: String,
    private val recordId: Long
) : HttpCallback<String>() {

    override fun onSuccess(response: Response<String>) {
        val result = HearingRegResult.parse(response.body())
        Logger.info("FileSttOffline", "getResult-onSuccess[taskId: $taskId]:$result")
        // A reply that doesn't parse gives error -100, and the task id stays saved.
        if (result == null) {
            SyncEventBus.INSTANCE.emit(SemanticError(sn, recordId, -100, 0))
        } else if (!result.orderResult.isNullOrBlank()) {
            ConfigManager.getInstance().clearSttTaskId(sn, recordId)
            val lines = HearingRegResult.sentences(result.orderResult)
            // Lines are saved before the event goes out.
            OfflineSttQueue.INSTANCE.saveLines(sn, recordId, lines)
            SyncEventBus.INSTANCE.emit(SemanticResultList(sn, recordId, lines))
        } else if (result.failType != 0) {
            ConfigManager.getInstance().clearSttTaskId(sn, recordId)
            // The order's failType is carried as the error event's last value.
            SyncEventBus.INSTANCE.emit(SemanticError(sn, recordId, -100, result.failType))
        } else {
            OfflineSttQueue.INSTANCE.pollResult(sn, recordId)
        }
    }

    override fun onError(response: Response<String>) {
        super.onError(response)
        // Code 1006 is sent when there is no network, -100 otherwise.
        SyncEventBus.INSTANCE.emit(SemanticError(sn, recordId, if (isNetworkConnected()) -100 else 1006, 0))
    }
}

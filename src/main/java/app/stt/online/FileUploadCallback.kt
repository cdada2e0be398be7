/*
 * Reacts to the upload of the offline queue's current record and moves the queue forward. Progress
 * goes out as a percentage event for that record. A successful reply's order id either starts an
 * AISpeech task through createTask or is saved as the record's task id before polling begins,
 * while a missing id drops the record. onSuccess reads queue.currentRecord with !!, so that record
 * must still be set when the reply arrives.
 */
package app.stt.online

import app.hearing.order.HearingOrder
import app.log.Logger
import app.pen.util.ConfigManager
import app.pen.util.PenConfig
import app.pen.util.SyncEventBus
import app.pen.util.SyncEventBus.SemanticError
import app.pen.util.SyncEventBus.SemanticUploadProgress
import app.pen.util.SyncEventBus.SemanticUploaded
import app.stats.Analytics
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import java.io.File

/**
 * Reply to the upload of the queue's current record. The order id it carries is the object id of
 * the AISpeech task (sttAction 2), else the task id whose result submitRecord asks for later.
 * The converted file is deleted once sent.
 */
class FileUploadCallback(
    private val queue: OfflineSttQueue,
    private val file: File,
    private val duration: Long
) : HttpCallback<String>() {

    override fun uploadProgress(progress: Progress) {
        // Progress that arrives with no current record is dropped; the fraction 0..1 becomes a
        // percentage, e.g. 0.375 gives 37.
        val record = queue.currentRecord ?: return
        SyncEventBus.INSTANCE.emit(
            SemanticUploadProgress(record.sn, record.recordId, (progress.fraction * 100).toInt())
        )
    }

    override fun onSuccess(response: Response<String>) {
        val record = queue.currentRecord!!
        val order = HearingOrder.parse(response.body())
        Logger.info("FileSttOffline", "uploadFile-onSuccess:$order")
        // The converted file is deleted before the id is checked, so every success path removes
        // it.
        file.delete()
        val orderId = order?.orderId
        if (orderId.isNullOrBlank()) {
            queue.sttRecordQueue.remove(record)
            // converting is cleared before processQueue so that the next record can start; the
            // error event carries code -100.
            queue.converting = false
            SyncEventBus.INSTANCE.emit(SemanticError(record.sn, record.recordId, -100, 0))
            queue.processQueue()
            return
        }
        if (PenConfig.requireInstance().sttAction == 2) {
            // This branch keeps the record in the queue and leaves converting set, so createTask
            // carries on with the same record.
            queue.createTask(orderId)
            return
        }
        // The id is saved before pollResult, and the record is removed only after that, so
        // processQueue moves on with the result already being asked for.
        ConfigManager.getInstance().setSttTaskId(record.sn, record.recordId, orderId)
        Analytics.addSttTime(duration)
        SyncEventBus.INSTANCE.emit(SemanticUploaded(record.sn, record.recordId))
        queue.pollResult(record.sn, record.recordId)
        queue.sttRecordQueue.remove(record)
        queue.converting = false
        queue.processQueue()
    }

    override fun onError(response: Response<String>) {
        super.onError(response)
        file.delete()
        queue.reportFailure(queue, response)
    }
}

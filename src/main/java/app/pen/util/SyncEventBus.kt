/*
 * Process-wide publish/subscribe channel for file-sync and semantic-processing notifications. The
 * single INSTANCE wraps one serialized PublishProcessor; producers call emit with any object, and
 * subscribers to subject receive it, typically telling events apart by their nested class. A
 * PublishProcessor does not replay, so a subscriber only sees events emitted after it subscribed.
 */
package app.pen.util

import app.ble.filesync.BleFileSyncManager.SyncError
import com.torsatec.record.pen.core.audio.lrc.AudioLrc
import com.torsatec.record.pen.core.bean.db.RecordFiles
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

class SyncEventBus private constructor() {
  /**
   * toSerialized lets emit be called from several threads at once, because calls to onNext are
   * delivered to subscribers one at a time. A PublishProcessor does not buffer, so a subscriber
   * that has not requested items receives a MissingBackpressureException.
   */
  val subject: FlowableProcessor<Any> = PublishProcessor.create<Any>().toSerialized()

    /**
     * Delivery is synchronous: subscribers without their own scheduler run on the caller's thread
     * before emit returns. Kotlin's Any type rules out null events.
     */
    fun emit(event: Any) {
        this.subject.onNext(event)
    }

    companion object {
      /**
       * The constructor is private, so this eagerly created object is the only bus.
       */
      val INSTANCE: SyncEventBus = SyncEventBus()
    }

  /**
   * These payload-free markers are classes, not objects, so each instance is distinct and equal
   * only to itself; subscribers must match them by type, not by equality.
   */
  class SyncIdle
  class SyncReset
  class SyncInit
  class SyncPause
  class SyncResume
  class SyncCancel
  class ForegroundEvent
  class Warning
  class Unbind
  class Stop
  class SearchTimeoutEvent
  class AutoConnectStartEvent

    data class DeviceFileSyncStart(val recordFiles: RecordFiles)

    data class DeviceFileSyncCompare(val recordFiles: RecordFiles)

    /**
     * toString prints only sn and sessionId from recordFiles, which keeps log lines short;
     * syncSpeed is labelled KB/s.
     */
    data class DeviceFileSyncProgress(val recordFiles: RecordFiles, val progress: Float, val syncSpeed: Float) {
        override fun toString(): String {
            return "DeviceFileSyncProgress(progress=${progress},syncSpeed=$syncSpeed KB/s,sn=${recordFiles.sn},sessionId=${recordFiles.sessionId})"
        }
    }

    /**
     * error is a SyncError declared in BleFileSyncManager, so sync failures reach subscribers
     * through this class.
     */
    data class DeviceFileSyncError(val recordFiles: RecordFiles, val error: SyncError) {
        override fun toString(): String {
            return "DeviceFileSyncError(error=${error},sn=${recordFiles.sn},sessionId=${recordFiles.sessionId})"
        }
    }

    data class DeviceFileSyncDeleteError(val recordFiles: RecordFiles, val status: Int) {
        override fun toString(): String {
            return "DeviceFileSyncDeleteError(status=${status},sn=${recordFiles.sn},sessionId=${recordFiles.sessionId})"
        }
    }

    /**
     * progress is an Int here and in SemanticUploadProgress, but a Long in SemanticProgress, so a
     * subscriber must read it with the matching type.
     */
    data class SemanticConvertProgress(val sn: String, val sessionId: Long, val progress: Int) {
        override fun toString(): String {
            return "SemanticConvertProgress(sn=${sn}, sessionId=${sessionId}, progress=${progress})"
        }
    }

    data class SemanticUploadProgress(val sn: String, val sessionId: Long, val progress: Int) {
        override fun toString(): String {
            return "SemanticUploadProgress(sn=${sn}, sessionId=${sessionId}, progress=${progress})"
        }
    }

    /**
     * No toString override, so the data-class default prints both fields.
     */
    data class SemanticUploaded(val sn: String, val sessionId: Long)

    data class SemanticReadyForSpeech(val sn: String, val sessionId: Long) {
        override fun toString(): String {
            return "SemanticReadyForSpeech(sn=${sn}, sessionId=${sessionId})"
        }
    }

    data class SemanticProgress(val sn: String, val sessionId: Long, val progress: Long) {
        override fun toString(): String {
            return "SemanticProgress(sn=${sn}, sessionId=${sessionId}, progress=${progress})"
        }
    }

    data class SemanticProgressRefresh(val recordFiles: RecordFiles) {
        override fun toString(): String {
            return "SemanticProgressRefresh(recordFiles=${recordFiles})"
        }
    }

    data class SemanticResult(val sn: String, val sessionId: Long, val audioLrc: AudioLrc) {
        override fun toString(): String {
            return "SemanticResult(sn=${sn}, sessionId=${sessionId}, audioLrc=${audioLrc})"
        }
    }

    /**
     * Unlike the others, every field is a var with a default, so an instance can be built empty
     * and filled in later; sessionId starts at 0. Mutating a field after the object is placed in a
     * hash-based collection changes its hashCode.
     */
    data class SemanticResultList(var sn: String? = null, var sessionId: Long = 0, var audioLrcList: List<AudioLrc>? = null) {
        override fun toString(): String {
            return "SemanticResultList(sn=${sn}, sessionId=${sessionId}, audioLrcList=${audioLrcList})"
        }
    }

    data class SemanticPartResult(val sn: String, val sessionId: Long, val audioLrc: AudioLrc) {
        override fun toString(): String {
            return "SemanticPartResult(sn=${sn}, sessionId=${sessionId}, audioLrc=${audioLrc})"
        }
    }

    data class SemanticError(val sn: String, val sessionId: Long, val errorCode: Int, val subErrorCode: Int) {
        override fun toString(): String {
            return "SemanticError(sn=${sn}, sessionId=${sessionId}, errorCode=${errorCode}, subErrorCode=${subErrorCode})"
        }
    }

    /**
     * recordFiles may be null, so subscribers must handle a finish event without a file record.
     */
    data class SemanticFinish(val recordFiles: RecordFiles?) {
        override fun toString(): String {
            return "SemanticFinish(recordFiles=${recordFiles})"
        }
    }

    data class StartSyncRecord(val recordFiles: RecordFiles?, val startTime: Long) {
        override fun toString(): String {
            return "StartSyncRecord(recordFiles=${recordFiles}, startTime=${startTime})"
        }
    }

    data class SyncAudioDB(val sn: String, val sessionId: Long, val db: Double) {
        override fun toString(): String {
            return "SyncAudioDB(sn=${sn}, sessionId=${sessionId}, db=${db})"
        }
    }

    data class AddressUpdated(val recordFiles: RecordFiles, val isSuccess: Boolean) {
        override fun toString(): String {
            return "AddressUpdated(recordFiles=${recordFiles}, isSuccess=${isSuccess})"
        }
    }

    data class BeginStop(val sn: String, val sessionId: Long) {
        override fun toString(): String {
            return "BeginStop(sn=${sn}, sessionId=${sessionId})"
        }
    }

    /**
     * isOpStop and fileIsSave travel with isSuccess, so a subscriber gets the full outcome of the
     * stop in one event.
     */
    data class StopRecord(val sn: String, val sessionId: Long, val isSuccess: Boolean, val isOpStop: Boolean, val fileIsSave: Boolean) {
        override fun toString(): String {
            return "StopRecord(sn=${sn}, sessionId=${sessionId}, isSuccess=${isSuccess}, isOpStop=${isOpStop}, fileIsSave=${fileIsSave})"
        }
    }
}

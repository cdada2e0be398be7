/*
 * Drives the record-sync page. BLE callbacks and timer ticks come in, and their results are posted
 * to the view on the main thread. processFileList is the shared sink for both list callbacks: it
 * saves a per-device sync position in ConfigManager, then inserts new records or corrects stored
 * sizes. Progress events go to a member HTTP endpoint, and onStart, onReady and onFailed toggle
 * the loading indicator.
 */
package app.mine.page

import android.os.Parcelable
import app.ble.callback.DataCallback
import app.ble.callback.ToggleCallback
import app.ble.callback.ConnectionState
import app.ble.protocol.sync.GetStateRsp
import app.ble.protocol.sync.Response
import app.ble.protocol.sync.SyncRecFileDelRsp
import app.device.status.TntAgent
import app.device.status.WifiConnectError
import app.export.RecordUtils
import app.log.Logger
import app.member.http.buildUrl
import app.db.RecordFilesDao
import app.pen.util.ConfigManager
import app.pen.util.NetClient
import app.pen.util.PenConfig
import app.pen.util.ThreadUtil
import com.torsatec.penblesdk.entity.BleFile
import com.torsatec.record.pen.core.bean.db.RecordFiles
import com.torsatec.recordpen.bean.ResponseBaseHttp
import java.util.TimeZone

class FileSyncPresenter(view: MineContractView) : BaseRecordPresenter(view) {
    override fun onStart() {
        view?.showLoading()
    }

    override fun onTimeUpdate(now: Long) {
        // The ToggleCallback acts only on false, clearing the shown file by passing null. A data
        // reply is cast to SyncRecFileDelRsp and posted to the view through NotifyViewRunnable.
        bleClient.deleteRecordFile(now, object : ToggleCallback {
            override fun onResult(result: Boolean) {
                if (!result) {
                    ThreadUtil.runOnMainThread({
                        view?.showFile(null)
                    })
                }
            }
        }, object : DataCallback<Response> {
            override fun onData(d: Response?) {
                val rsp: SyncRecFileDelRsp? = d as SyncRecFileDelRsp?
                ThreadUtil.runOnMainThread(NotifyViewRunnable(this@FileSyncPresenter, rsp))
            }
        })
    }

    override fun onReady() {
        view?.hideLoading()
    }

    /**
     * Sorts the caller's list in place. An empty list skips the sync-position update and stores
     * nothing, though showRetry is still called.
     */
    fun processFileList(sn: String, files: ArrayList<BleFile>) {
        Logger.log(logTag, "fileList size:" + files.size)
        view?.showRetry()
        if (files.size > 0) {
            // Sorts ascending by sessionId, so the last element holds the largest.
            files.sortWith(BleFileComparator)
            val last = files.last()
            var max = last.sessionId
            // Converts the current time to local seconds. For example, 1_000_000_000_000 ms plus a
            // rawOffset of 3_600_000 ms gives 1_000_003_600, so a largest sessionId of
            // 1_000_005_000 is saved as 1_000_003_600. rawOffset leaves out any daylight-saving
            // shift.
            var currentTime = System.currentTimeMillis()
            val timeZone = TimeZone.getDefault()
            currentTime += timeZone.rawOffset.toLong()
            currentTime /= 1000
            // The stored sync position never goes past the current local time
            max = Math.min(max, currentTime)
            // The key includes sn, so each device keeps its own position.
            ConfigManager.getInstance().saveLongConfig("lastSyncPosition$sn", max)
        }
        for (bleFile in files) {
            // Files whose length is 0 are logged and never stored.
            if (bleFile.length == 0L) {
                Logger.log(logTag, "bleFile.fileSize == 0L bleFile:$bleFile")
                continue
            }
            // The record key is sn and sessionId joined as text. An ext of 1 marks the file as
            // starred, and the channel and noise fields take the current TntAgent values.
            val recordFiles = RecordFiles(
                sn + bleFile.sessionId, bleFile.sessionId, sn, bleFile.ext,
                isStar = if (bleFile.ext == 1) true else false,
                fileSize = bleFile.length,
                audioChannelCount = TntAgent.mode,
                isAudioNoNsAgc = TntAgent.enabled
            )
            if (recordFiles.exists()) {
                val find: MutableList<RecordFiles> =
                    RecordFilesDao.findBySession(bleFile.sessionId, sn)
                for (recordFileOld in find) {
                    // Only rows that equal the new record but hold a different size get updated;
                    // equal rows with the same size are left alone.
                    if (recordFileOld == recordFiles && recordFileOld.fileSize != recordFiles.fileSize) {
                        Logger.log(
                            logTag,
                            "recordFilesOld.fileSize" + recordFileOld.fileSize + " != bleFile.fileSize" + bleFile.length + ", " + recordFileOld
                        )
                        recordFileOld.fileSize = bleFile.length
                        RecordFilesDao.updateSize(recordFileOld)
                    }
                }
            } else {
                recordFiles.title = RecordUtils.nextRecordTitle()
                RecordFilesDao.save(recordFiles, true)
            }
        }
    }

    override fun handleSettingsResult(state: GetStateRsp) {
        super.handleSettingsResult(state)
        ThreadUtil.runOnMainThread({
            view?.showRecord(state)
        })
    }

    override fun handleBtState(status: ConnectionState) {
        super.handleBtState(status)
        ThreadUtil.runOnMainThread({
            view?.showDevice(status)
        })
    }

    /**
     * httpMsg serves only to supply its class as the response type for TransformDurationRequest.
     * The token, record id and duration are sent as string parameters.
     */
    override fun onProgress(recordId: Long, duration: Int) {
        val httpMsg = ResponseBaseHttp<Parcelable>()
        val type = TransformDurationRequest(httpMsg.javaClass)
        val url: String = buildUrl("/recorder/member/updateTransformDuration")
        val token: String = PenConfig.requireInstance().loginToken
        val map: Map<String, String> = mapOf(
            "token" to token,
            "transformId" to recordId.toString(),
            "actualDuration" to duration.toString()
        )
        NetClient.request(this, url, map, type)
    }

    override fun onFailed(error: WifiConnectError) {
        super.onFailed(error)
        view?.showLoading()
    }
}

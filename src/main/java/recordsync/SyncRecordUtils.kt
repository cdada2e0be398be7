package recordsync

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.ble.agent.BleAgent2
import app.ble.callback.ConnectionState
import app.ble.protocol.sync.AppFotaPushRsp
import app.ble.protocol.sync.GetStateRsp
import app.ble.protocol.sync.RecordStartRsp
import app.ble.protocol.sync.RecordStopRsp
import app.ble.protocol.sync.StatusRsp
import app.ble.protocol.sync.StorageRsp
import app.ble.filesync.BleFileSyncManager
import app.ble.filesync.CacheFileWriter
import app.ble.protocol.sync.Response
import app.ble.protocol.sync.SyncFileTailRsp
import app.pen.sdk.stream.output.SyncStreamOut
import app.stt.online.FileSttOnline
import app.db.RecordFilesDao
import app.device.status.BleConnectError
import app.device.status.ScanError
import app.device.status.TntAgent
import app.export.RecordUtils
import app.lifecycle.AppCallbacks
import app.log.Logger
import app.pen.util.ConfigManager
import app.pen.util.SyncEventBus
import app.pen.util.getApp
import app.stats.Analytics
import app.stats.DeviceStartRecordCountTask
import app.util.AppUtils
import com.torsatec.penblesdk.entity.BleDevice
import com.torsatec.record.pen.core.bean.db.RecordCacheFiles
import com.torsatec.recordpen.ui.activity.SyncRecordActivity
import io.reactivex.disposables.Disposable

/**
 * The live recording that the pen streams to the app; set while it runs. A record start from the
 * pen (20) makes its record and cache row, opens the live screen and counts; the stop (23) syncs
 * the new file, and its end (EventConsumer) ends the live recording.
 */
class SyncRecordUtils private constructor() {

    @Volatile
    var isStarted = false

    /** The live record's cache row, and where on the pen its live stream starts (its piece's name). */
    var cacheFile: RecordCacheFiles? = null
    var remoteFileSize: Long = 0

    /** The record the live recording writes into. */
    var recordFile: com.torsatec.record.pen.core.bean.db.RecordFiles? = null

    /** Milliseconds recorded so far. */
    var recordProgress = 0L

    /** The transcription period granted for the live record, whose time is still to be reported; 0 once reported. */
    var lastSyncTime = 0L

    /** The same period, as the player sets it. */
    var transformId: Long
        get() = lastSyncTime
        set(value) {
            lastSyncTime = value
        }

    /** Milliseconds left of the period's 300 s, counted down as the pen records. */
    var countdownMillis = 300_000L

    val isCountdownExpired: Boolean get() = countdownMillis <= 0L

    /** The pen's record start that startRecord acts on. */
    var startRsp: RecordStartRsp? = null

    /** The user asked to stop (BeginStop) before the pen reported the stop. */
    var stopRequested = false

    private var startedAt = 0L
    private var busDisposable: Disposable? = null
    private val handler = Handler(Looper.getMainLooper())

    /** Counts the recorded time once a second and tells the list and the live screen (StartSyncRecord). */
    private val ticker = object : Runnable {
        override fun run() {
            val file = recordFile ?: return
            if (!isStarted) return
            recordProgress = SystemClock.elapsedRealtime() - startedAt
            countdownMillis = maxOf(0L, 300_000L - recordProgress)
            SyncEventBus.INSTANCE.emit(SyncEventBus.StartSyncRecord(file, recordProgress))
            handler.postDelayed(this, 1000L)
        }
    }

    /** A record start while one runs: the old one ends, and the new one starts 50 ms later. */
    class ResetTask(val owner: SyncRecordUtils) : Runnable {
        override fun run() {
            owner.sendStopMessage(false, false)
            DelayedResetRunnable(this).run()
        }
    }

    init {
        RecordUtils.agent.addListener(DeviceListener())
    }

    /** Asks to stop the live recording: announces BeginStop for its record (the pen side is the missing live engine's). */
    fun stopRecord() {
        val file = recordFile ?: return
        stopRequested = true
        app.pen.util.SyncEventBus.INSTANCE.emit(app.pen.util.SyncEventBus.BeginStop(file.sn, file.sessionId))
    }

    /** Starts the live recording the pen announced (startRsp): its record, cache row, screen, count and location. */
    fun startRecord() {
        val rsp = startRsp ?: return
        val sn = (RecordUtils.bleAgent as BleAgent2).device?.serialNumber ?: return
        val file = RecordFilesDao.findFile(rsp.sessionId, sn, false)
            ?: com.torsatec.record.pen.core.bean.db.RecordFiles(
                sn + rsp.sessionId, rsp.sessionId, sn, isRealtimeRecord = true,
                audioChannelCount = TntAgent.mode, isAudioNoNsAgc = TntAgent.enabled
            ).also {
                it.title = RecordUtils.nextRecordTitle()
                RecordFilesDao.save(it, true)
            }
        val cache = RecordCacheFiles(file.key, file.sessionId, sn, file.scene, syncTime = file.syncTime)
        RecordFilesDao.saveCacheFile(cache)
        cacheFile = cache
        remoteFileSize = rsp.start
        recordFile = file
        recordProgress = 0L
        countdownMillis = 300_000L
        lastSyncTime = 0L
        stopRequested = false
        startedAt = SystemClock.elapsedRealtime()
        isStarted = true
        busDisposable = SyncEventBus.INSTANCE.subject.subscribe(EventConsumer(this))
        Logger.info(TAG, "startRecord:$file")
        Analytics.submit(DeviceStartRecordCountTask, "addDeviceStartRecordCount")
        streamLive(file, cache)
        handler.post(ticker)
        SyncRecordActivity.open(getApp())
        if (ConfigManager.getInstance().isShowRecordAddressInfo) {
            handler.post { requestLocation() }
        }
    }

    /**
     * The pen streams what it records, from remoteFileSize on, into the cache piece of that name,
     * which is read as it grows (FileSttModel) and whose level the live screen's wave shows (LiveLevel);
     * its tail ends it with the file's CRC at the stop.
     */
    private fun streamLive(file: com.torsatec.record.pen.core.bean.db.RecordFiles, cache: RecordCacheFiles) {
        val writer = CacheFileWriter.getInstance()
        val level = LiveLevel(file)
        (RecordUtils.bleAgent as BleAgent2).startBleSyncStream(file.sessionId, remoteFileSize, 0L,
            { success: Boolean -> if (!success) Logger.warn(TAG, "no live stream") },
            { writer.open(cache.fileDirPath + remoteFileSize, 80) },
            { tail: Response? ->
                (tail as SyncFileTailRsp?)?.let { file.fileCrc = it.crc }
                writer.close()
                level.close()
            },
            SyncStreamOut().setErrorListener { writer.close(); level.close() }.setDataListener { writer.write(it); level.write(it) })
    }

    /** One location fix for the record, looked up as an address by AddressLocationListener. */
    private fun requestLocation() {
        val manager = getApp().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val listener = AddressLocationListener(this)
        AppUtils.sCallback = listener
        AppUtils.sLocationManager = manager
        AppUtils.sLocationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) = listener.onLocationChanged(location)
        }
        try {
            manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)?.let { listener.onLastLocation(it) }
            AppUtils.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0L)
        } catch (e: SecurityException) {
            Logger.warn(TAG, "no location permission")
            AppUtils.stopLocationUpdates()
        }
    }

    /** The pen stopped: the record gets the pen's size and syncs; the end of that sync ends the recording. */
    fun onRecordStop(rsp: RecordStopRsp) {
        val file = recordFile
        if (!isStarted || file == null || file.sessionId != rsp.sessionId) return
        handler.removeCallbacks(ticker)
        recordProgress = SystemClock.elapsedRealtime() - startedAt
        FileSttOnline.getInstance().isStopRecord = true
        if (!rsp.fileExist) {
            sendStopMessage(false, false)
            return
        }
        file.fileSize = rsp.fileSize
        cacheFile?.fileSize = rsp.fileSize
        RecordFilesDao.updateSize(file)
        BleFileSyncManager.getInstance().startSync(file)
    }

    /** Ends the live recording and tells the list and the live screen (StopRecord). */
    fun sendStopMessage(isSuccess: Boolean, fileIsSave: Boolean) {
        val file = recordFile ?: return
        handler.removeCallbacks(ticker)
        busDisposable?.dispose()
        busDisposable = null
        AppUtils.stopLocationUpdates()
        isStarted = false
        Logger.info(TAG, "stopRecord:$file success:$isSuccess")
        SyncEventBus.INSTANCE.emit(SyncEventBus.StopRecord(file.sn, file.sessionId, isSuccess, stopRequested, fileIsSave))
        stopRequested = false
    }

    /** The pen's record start (20) and stop (23), as the agent hands them on. */
    inner class DeviceListener : AppCallbacks {
        override fun handleVersionResult(result: RecordStartRsp) {
            if (result.status != 0L) return
            startRsp = result
            if (isStarted) ResetTask(this@SyncRecordUtils).run() else startRecord()
        }

        override fun handleBatteryResult(result: RecordStopRsp) = onRecordStop(result)

        override fun handleBtState(state: ConnectionState) {}
        override fun handleFotaResult(status: AppFotaPushRsp) {}
        override fun handleConnectFailure(reason: BleConnectError) {}
        override fun handleCommand(result: ScanError) {}
        override fun handleDeviceInfoResult(response: StorageRsp) {}
        override fun handleStatusResult(result: StatusRsp) {}
        override fun handleSettingsResult(result: GetStateRsp) {}
        override fun setNotifyEnabled(type: Int, enableNotifier: Boolean) {}
        override fun setTimestamp(timestamp: Long) {}
        override fun setBatteryLevel(level: Int) {}
        override fun setDevice(device: BleDevice) {}
        override fun disconnect() {}
        override fun setCharging(charging: Boolean) {}
        override fun setRssi(rssi: Int) {}
    }

    companion object {
        private const val TAG = "SyncRecordUtils"
        private var instance: SyncRecordUtils? = null

        /** Created on first call, so it registers with the agent the process has then. */
        @JvmStatic
        @Synchronized
        fun getInstance(): SyncRecordUtils = instance ?: SyncRecordUtils().also { instance = it }
    }
}

/*
 * Copies one recorded file from the connected pen to the phone over BLE or Wi-Fi, in resumable
 * chunks. startSync checks the record, the link and the device serial, stores a cache row and
 * calls startBleSync. startBleSync finds the contiguous prefix already on disk, asks the device
 * for the next segment, writes it to a chunk file named by its start offset, and rescans when the
 * segment ends. Once the chunks cover the full size, mergeCacheFiles joins them, checks the CRC,
 * asks the device to delete its copy and stops. The flags syncing, syncRequested and sendPending
 * are shared by all these callbacks, and results go out as SyncEventBus events.
 */
package app.ble.filesync

import app.lifecycle.AppCallbacks
import app.lifecycle.AppEventListener
import app.lifecycle.DbInitFlags
import app.db.RecordFilesDao
import app.log.Logger
import app.pen.util.SyncEventBus
import app.pen.util.SyncStateChecker
import app.device.status.BleConnectError
import app.device.status.ScanError
import app.device.status.TntAgent
import app.device.status.WifiConnectError
import app.ble.listener.BleListener
import app.ble.listener.WifiHelper
import app.ble.agent.BleAgent2
import app.wifi.FileDeleteCallback
import app.wifi.BleStateMonitor
import app.ble.callback.ConnectionState
import app.ble.callback.DataCallback
import app.ble.callback.ResultCallback
import app.ble.callback.ToggleCallback
import app.ble.callback.WifiState
import app.ble.protocol.sync.GetStateRsp
import app.ble.protocol.sync.RecordStartRsp
import app.ble.protocol.sync.RecordStopRsp
import app.ble.protocol.sync.Response
import app.ble.protocol.sync.StatusRsp
import app.ble.protocol.sync.StorageRsp
import app.ble.protocol.sync.SyncRecFileDelRsp
import app.ble.protocol.sync.SyncRecFileStopRsp
import app.ble.protocol.sync.SyncFileTailRsp
import com.torsatec.penblesdk.utils.TntBleCommUtils
import app.ble.protocol.response.TipsRsp
import app.ble.protocol.response.BaseRspPkg
import app.ble.protocol.response.FileDeleteRsp
import app.ble.protocol.response.FileSyncStopRsp
import app.ble.protocol.sync.AppFotaPushRsp
import app.ble.protocol.response.WifiCloseRsp
import app.ble.model.PendingWrite
import app.ble.request.FileDeleteReq
import app.pen.sdk.stream.output.SyncStreamOut
import com.torsatec.penblesdk.entity.BleDevice
import com.torsatec.record.pen.core.bean.db.RecordCacheFiles
import com.torsatec.record.pen.core.bean.db.RecordFiles
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One process-wide object that listens for app events and Wi-Fi events; of the many overrides
 * below, only handleBtState acts.
 */
class BleFileSyncManager : AppEventListener, AppCallbacks {

    val logTag = "BleFileSyncUtils"
    /**
     * Both agents are fetched once at construction, and every use casts them to BleAgent2 or
     * BleStateMonitor, so a different implementation fails with ClassCastException on first use.
     */
    private val bleAgent: BleListener = TntAgent.getBleAgent()
    private val wifiAgent: WifiHelper = TntAgent.getWiFiAgent()

    /**
     * Bytes of the current file held on the phone: startBleSync resets it to the chunk directory
     * size, then each written block adds its length; progress is cachedBytes*100/fileSize, e.g.
     * 600 of 2400 gives 25.0.
     */
    var cachedBytes: Long = 0

    companion object Instance {
        private var instance: BleFileSyncManager? = null

        /**
         * The null check is repeated inside the class lock, so a caller that waited on the lock
         * reuses the object built by the first; construction also registers it with TntAgent.
         */
        fun getInstance(): BleFileSyncManager {
            if (instance == null) {
                synchronized(BleFileSyncManager::class.java) {
                    if (instance == null) {
                        instance = BleFileSyncManager()
                    }
                }
            }
            return instance!!
        }

    }

    /**
     * The record being synced, set by startSync only after all checks pass. stopSync does not
     * clear it, so callbacks arriving later still read it, and the many currentFile!! uses require
     * it to be set.
     */
    var currentFile: RecordFiles? = null
    /**
     * Cache-table row of the current file: its fileDirPath holds the chunk files and its fileSize
     * is the target length; startBleSync and mergeCacheFiles return at once while it is null.
     */
    var cacheFiles: RecordCacheFiles? = null

    /**
     * True from startSync until stopSync or the end of a merge; startSync uses it to choose
     * between a fresh start and a switch, and stopSyncFile does nothing while it is false.
     */
    var syncing = false

    fun isSyncing(): Boolean = syncing
    /**
     * Set while the stop for the previous file is in flight during a switch, so further startSync
     * calls for other files return at once until the reply clears it.
     */
    private var sendPending = false
    /**
     * True while one segment request is outstanding; startBleSync sends no new request while it is
     * set, and every segment end, every failure path and stopSync clear it.
     */
    var syncRequested = false

    var stopRequested = false
    var lastReportTime = 0L
    /**
     * The last percentage reported; -1 lies outside 0..100, so the first computed value always
     * differs from it and is reported.
     */
    var lastProgress = 0f

    /**
     * Registers as an app-event listener and adds itself to the agent's Wi-Fi listener list,
     * creating the list when it is null.
     */
    init {
        TntAgent.getInstance().addListener(this)
        val agent = TntAgent.getInstance()
        if (agent.wifiListeners == null) {
            agent.wifiListeners = CopyOnWriteArrayList()
        }
        agent.wifiListeners.add(this)

        lastProgress = -1f
    }

    /**
     * A second call while syncing is either ignored for the same session or turns into
     * stop-then-restart, where the restart goes through the not-syncing branch below.
     */
    fun startSync(recordFile: RecordFiles) {
        Logger.i(logTag, "start Sync file:" + recordFile)

        if (syncing) {
            // 相同第二次start
            if (currentFile != null && recordFile.sessionId == currentFile!!.sessionId) {
                return
            }

            if (sendPending) {
                return
            }

            // From here on, switch requests are refused until the stop reply arrives.
            sendPending = true

            // Over Wi-Fi, only a reply with status 0 counts as stopped. Any other reply emits a
            // send failure for the new record, and the old sync stays marked as running.
            if (isWifiConnected()) {
                // 首先关闭原文件传输
                currentFile?.let {

                    (wifiAgent as BleStateMonitor).stopFileSync(
                        it.sessionId, it.scene, object
                        : ResultCallback<BaseRspPkg> {
                            override fun onResult(rsp: BaseRspPkg?) {
                                sendPending = false
                                val stopRsp: FileSyncStopRsp? =
                                    rsp as FileSyncStopRsp?
                                if (stopRsp != null && stopRsp.status == 0) {
                                    stopSync()
                                    startSync(recordFile)
                                } else {
                                    reportSyncError(
                                        recordFile,
                                        SyncError.ERROR_BT_SEND_FAIL
                                    )
                                }
                            }
                        })
                }
            } else {
                (bleAgent as BleAgent2).stopFileSync(object :
                    ToggleCallback {
                    override fun onResult(success: Boolean) {
                        sendPending = false
                        if (!success) {
                            reportSyncError(
                                recordFile,
                                SyncError.ERROR_BT_SEND_FAIL
                            )
                        }
                    }
                }, object : DataCallback<Response> {
                    override fun onData(response: Response?) {
                        val stopRsp: SyncRecFileStopRsp? = response as SyncRecFileStopRsp?
                        stopSync()
                        startSync(recordFile)
                    }
                })
            }
        } else {

            // Set before the checks so a re-entrant call sees a sync in progress; each early
            // return below resets it.
            syncing = true

            //文件在手机中已存在不能重复同步
            if (File(recordFile.filePath).exists()) {
                syncing = false
                Logger.warn(logTag, "isStart = false  start()");
                notifySyncCompare(recordFile)
                return
            }

            //没有连接蓝牙或wifi，同步失败
            if (!(bleAgent as BleAgent2).isConnected() && !isWifiConnected()) {
                syncing = false
                reportSyncError(recordFile, SyncError.ERROR_BT_DISCONNECT)
                return
            }
            //连接的设备和文件记录的设备对不上
            val device = bleAgent.device
            // Kotlin's String?.equals with ignoreCase false is case-sensitive. The check passes if
            // the BLE device serial equals sn, or Wi-Fi is connected and its userId equals sn.
            // With no BLE device, the serial is null and matches only a null sn.
            if (!device?.serialNumber.equals(recordFile.sn, false)
                && (!isWifiConnected() || recordFile.sn != (wifiAgent as BleStateMonitor).userId)
            ) {
                syncing = false
                reportSyncError(recordFile, SyncError.ERROR_BT_CONNECT_DEVICE_MISMATCH)
                return
            }

            currentFile = recordFile
            // The row's first argument is sn and sessionId joined with no separator, e.g. sn "A1"
            // and session "7" give "A17".
            val files = RecordCacheFiles(
                recordFile.sn + recordFile.sessionId, recordFile.sessionId, recordFile.sn,
                fileSize = recordFile.fileSize, syncTime = recordFile.syncTime
            )
            cacheFiles = files
            //在缓存表生成一条记录，下次进来的时候就会调用断点续连的接口
            if (!RecordFilesDao.saveCacheFile(files)) {
                failSync(SyncError.ERROR_DB_ERROR)
                return
            }
            startBleSync()
        }
    }

    /**
     * Only local state changes here; the device is not told to stop, and currentFile and
     * cacheFiles are kept.
     */
    fun stopSync() {
        //停止同步文件时同步状态为false
        syncing = false
        // A segment still asked for ends with the sync, so the next start asks again.
        syncRequested = false
        Logger.warn(logTag, "isStart = false destroy()");

        // A failed close of the chunk writer is reported as a save error; failSync can therefore
        // emit this error and then its own.
        if (!CacheFileWriter.getInstance().close()) {
            currentFile?.let {
                reportSyncError(
                    it,
                    SyncError.ERROR_FILE_SAVE_ERROR
                )
            }
        }
    }

    fun isWifiConnected(): Boolean {
        return (wifiAgent as BleStateMonitor).isConnected()
    }

    /**
     * Called from startBleSync once the contiguous chunks reach fileSize; it turns the chunk
     * directory into the final file at currentFile.filePath.
     */
    fun mergeCacheFiles() {

        //如果存储文件对象都没有，也执行不下去
        val tmp = cacheFiles ?: return
        var mergeError = false

        val file = File(tmp.fileDirPath)

        if (file.exists() && file.isDirectory) {
            // Chunk names are decimal start offsets, so numeric sorting puts "512" before "1024";
            // a name that is not a number throws NumberFormatException.
            val list = file.listFiles().asList().sortedWith(FileNumberComparator)

            var checkFileSize = 0L
            for (file1 in list) {
                checkFileSize += file1.length()
            }
            // A chunk set with no bytes is discarded: the directory and cache row are deleted, a
            // zero-size error is emitted, and the sync stops.
            if (checkFileSize <= 0) {
                Logger.warn(logTag, "save checkFileSize=" + checkFileSize)
                SyncStateChecker.deleteDirectory(file)
                //删除缓存文件的数据库记录
                cacheFiles?.let { RecordFilesDao.deleteFile(it) }
                reportSyncError(
                    currentFile!!,
                    SyncError.ERROR_SYNC_FILE_ZERO_SIZE
                )
                stopSync()
                return
            }

            // The && chain short-circuits: an existing target must be deleted and its parent
            // directory must exist or be created before copying. moveFile is true only if both the
            // copy and the chunk delete succeed.
            if (list.size == 1) {
                //唯一的缓存分片文件
                val inputFile = list.get(0)
                val outputFile = File(currentFile!!.filePath)
                var moveFile = false
                //删除目标文件并创建目录后，拷贝文件并删除原文件
                if (inputFile != null && inputFile != outputFile && inputFile.exists() && inputFile.isFile
                    && (!outputFile.exists() || outputFile.delete())
                    && SyncStateChecker.createOrExistsDir(outputFile.parentFile)
                ) {
                    try {
                        moveFile = SyncStateChecker.writeStreamToFile(
                            outputFile,
                            FileInputStream(inputFile)
                        ) && SyncStateChecker.deleteFile(inputFile)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                }

                mergeError = !moveFile
                if (mergeError) {
                    Logger.warn(
                        logTag,
                        "size == 1 save moveFile isError " + currentFile!!.filePath
                    );
                }

            } else {
                // With several chunks, they are streamed in order through the shared writer with
                // an 8 KB buffer. The first failed write ends both loops, and a failed close is
                // also an error.
                if (!CacheFileWriter.getInstance().open(currentFile!!.filePath)) {
                    Logger.warn(logTag, "save start error");
                    mergeError = true
                } else {
                    for (item in list) {
                        val readArray = ByteArray(8192)
                        FileInputStream(item).use { fis ->
                            while (true) {
                                var len = fis.read(readArray)
                                if (len <= 0) {
                                    break
                                }
                                if (!CacheFileWriter.getInstance().write(readArray, len)) {
                                    Logger.warn(logTag, "save write error");
                                    mergeError = true
                                    break
                                }
                            }
                        }
                        if (mergeError) {
                            break
                        }
                    }
                    if (!CacheFileWriter.getInstance().close()) {
                        Logger.warn(logTag, "save end error");
                        mergeError = true
                    }
                }
            }
            //同步停止
            syncing = false
            Logger.warn(logTag, "isStart = false mergeFile()");

            // On error, only the partial output is deleted; the chunks and cache row stay, so a
            // later startBleSync can merge them again. On success, the chunks and row go, and
            // fileSize is updated to the real length when it differs.
            if (mergeError) {
                Logger.warn(logTag, "save error delete " + currentFile!!.filePath);
                SyncStateChecker.deletePath(currentFile!!.filePath)
            } else {
                SyncStateChecker.deleteDirectory(file)
                cacheFiles?.let {
                    RecordFilesDao.deleteFile(it)
                }
                //更新文件大小
                currentFile?.let {
                    val length = File(it.filePath).length()
                    if (length != it.fileSize) {
                        it.fileSize = length

                        RecordFilesDao.updateSize(it)
                    }
                }
            }

        }

        // Outcomes are tested in order: merge error, then CRC mismatch, then the device-side
        // delete.
        if (mergeError) {
            reportSyncError(
                currentFile!!,
                SyncError.ERROR_FILE_SAVE_ERROR
            )
        } else if (crcMismatch()) {
            // The merged file is not kept: it, its chunks and its cache row go, so a new sync
            // starts from zero.
            val record = currentFile!!
            Logger.warn(logTag, "crc mismatch, delete " + record.filePath)
            SyncStateChecker.deletePath(record.filePath)
            cacheFiles?.let { RecordFilesDao.deleteFile(it) }
            failSync(SyncError.ERROR_FILE_CRC_MISMATCH)
            return
        } else {
            // Only when DbInitFlags.initialized is set is the device asked to delete its copy;
            // otherwise the compare event is sent at once.
            if (DbInitFlags.initialized) {
                //删除设备上已同步的文件
                if (isWifiConnected()) {
                    val record = currentFile!!
                    val callback = object : ResultCallback<BaseRspPkg> {
                        override fun onResult(rsp: BaseRspPkg?) {
                            val deleteRsp: FileDeleteRsp? = rsp as FileDeleteRsp?
                            if (deleteRsp != null) {
                                val status: Int = deleteRsp.status
                                if (status == 0) {
                                    notifySyncCompare(currentFile!!)
                                } else {
                                    SyncEventBus.INSTANCE.emit(
                                        SyncEventBus.DeviceFileSyncDeleteError(
                                            currentFile!!,
                                            status
                                        )
                                    )
                                }

                            } else {
                                SyncEventBus.INSTANCE.emit(
                                    SyncEventBus.DeviceFileSyncDeleteError(
                                        currentFile!!,
                                        -1
                                    )
                                )
                            }
                        }
                    }
                    (wifiAgent as BleStateMonitor).manager.requestQueue.add(
                        PendingWrite(
                            intArrayOf(14),
                            FileDeleteReq(record.sessionId, record.scene).pack(),
                            true,
                            FileDeleteCallback(callback)
                        )
                    )
                } else {
                    (bleAgent as BleAgent2).deleteRecordFile(
                        currentFile!!.sessionId, object :
                            ToggleCallback {
                            override fun onResult(success: Boolean) {
                                if (!success) {
                                    SyncEventBus.INSTANCE.emit(
                                        SyncEventBus.DeviceFileSyncDeleteError(
                                            currentFile!!,
                                            -1
                                        )
                                    )
                                }
                            }
                        }, object : DataCallback<Response> {
                            override fun onData(response: Response?) {
                                val deleteRsp: SyncRecFileDelRsp? = response as SyncRecFileDelRsp?
                                if (deleteRsp != null && deleteRsp.status == 0) {

                                    notifySyncCompare(currentFile!!)
                                } else {

                                    SyncEventBus.INSTANCE.emit(
                                        SyncEventBus.DeviceFileSyncDeleteError(
                                            currentFile!!,
                                            if (deleteRsp != null) deleteRsp.status else -1
                                        )
                                    )
                                }
                            }
                        })
                }
            } else {
                notifySyncCompare(currentFile!!)
            }
        }

        // Runs right after the delete request without waiting for its reply; the writer was
        // already closed before the merge.
        stopSync()
    }

    /** The merged file's CRC differs from the one the pen sent with the tail (BLE only; Wi-Fi sends none). */
    fun crcMismatch(): Boolean {
        val record = currentFile ?: return false
        if (isWifiConnected() || !File(record.filePath).exists()) return false
        return TntBleCommUtils.getInstance().tntGetFileCrc(record.filePath, 0) != record.fileCrc
    }

    /**
     * Entry point for each segment: rescans the chunk directory, merges when complete, else
     * requests the next range. It is called at start and again at every segment end.
     */
    fun startBleSync() {
        //如果存储文件对象都没有，也执行不下去
        val tmp = cacheFiles ?: return

        syncing = true
        // Sent on every call, so a file fetched in several segments emits one start event per
        // segment.
        SyncEventBus.INSTANCE.emit(SyncEventBus.DeviceFileSyncStart(currentFile!!))

        var syncStartPosition = 0L
        var syncEndPosition = 0L

        val file = File(tmp.fileDirPath)

        cachedBytes = 0

        if (file.exists() && file.isDirectory) {

            // The loop runs once, for index 0 only, and a non-positive directory size is not
            // added.
            var cachedSize = 0L
            val dirs = arrayOf<File>(file)
            for (index in 0..0) {
                val result = SyncStateChecker.getDirectorySize(dirs[index])
                if (result > 0) {
                    cachedSize += result
                }
            }
            cachedBytes = cachedSize

            // Walks chunks in offset order while each begins where the previous ended. Example:
            // chunks "0" (1000 bytes), "1000" (500) and "2000" give start 1500 and end 2000, so
            // only the gap is requested. With no gap, the end stays 0.
            val list = file.listFiles().asList().sortedWith(FileNumberSortComparator)
            syncStartPosition = 0//每次开始同步，现将偏移量设置为0

            for ((index, item) in list.withIndex()) {
                //从文件名称中解析出文件开始的位置
                var temp = item.name.toLong()
                //文件位置与已连续接收的末尾不一致，说明中间有缺失，从此处截止
                if (temp != syncStartPosition) {
                    syncEndPosition = temp
                    break;
                }
                syncStartPosition = Math.max(syncStartPosition, temp + item.length())
                //最后一个文件已接收到文件总大小，并且不为0，就执行merge
                if (index == list.size - 1 && syncStartPosition == cacheFiles!!.fileSize && syncStartPosition != 0L) {
                    //合并文件
                    mergeCacheFiles()
                    return
                }
            }

        }

        Logger.i(logTag, "bleSyncFile(),syncStartPosition: " + syncStartPosition + ",syncEndPosition:" + syncEndPosition)

        // While a request is outstanding, a call only rescans and may merge; it sends nothing.
        if (cacheFiles != null && !syncRequested) {
            lastProgress = -1f
            syncRequested = true
            // Time of the first data block of this request. Speed is
            // (cachedBytes-startPosition)/1024/seconds, e.g. 3548 cached from start 1500 after 2 s
            // gives 1 KB/s.
            var lastTime = -1L
            val startPosition = syncStartPosition
            val endPosition = syncEndPosition

            // Wi-Fi offsets are narrowed with toInt, which keeps only the low 32 bits. The first
            // lambda opens the chunk file at segment start, and the second gets data, or null at
            // segment end.
            if (isWifiConnected()) {
                val cache = cacheFiles!!
                (wifiAgent as BleStateMonitor).sendCommand(
                    cache.sessionId,
                    cache.scene,
                    startPosition.toInt(),
                    endPosition.toInt(),
                    false,
                    {
                        //以起始偏移量命名缓存分片文件
                        val dir = cacheFiles?.fileDirPath
                        if (dir == null || !CacheFileWriter.getInstance().open(File(dir, startPosition.toString()).path)) {
                            syncRequested = false
                            failSync(SyncError.ERROR_FILE_SAVE_ERROR)
                        }
                    },
                    { bytes: ByteArray? ->
                        if (bytes == null) {
                            //本段传输结束，重新检查缓存
                            syncRequested = false
                            Logger.i(logTag, "syncEnd,syncEndPosition:" + endPosition)
                            if (CacheFileWriter.getInstance().close()) {
                                startBleSync()
                            } else {
                                failSync(SyncError.ERROR_FILE_SAVE_ERROR)
                            }
                        } else if (!CacheFileWriter.getInstance().write(bytes, bytes.size)) {
                            syncRequested = false
                            failSync(SyncError.ERROR_FILE_SAVE_ERROR)
                        } else {
                            cachedBytes += bytes.size
                            val now = System.currentTimeMillis()
                            if (lastTime < 0) {
                                lastTime = now
                            }
                            val record = currentFile
                            val total = cacheFiles?.fileSize ?: 0L
                            if (record != null && total > 0) {
                                // Reported only when the value changes; each change also saves
                                // syncProgress to the cache row, so the database is written once
                                // per report.
                                val progress = cachedBytes * 100f / total
                                if (progress != lastProgress) {
                                    lastProgress = progress
                                    lastReportTime = now
                                    val seconds = (now - lastTime) / 1000f
                                    val speed = if (seconds > 0) (cachedBytes - startPosition) / 1024f / seconds else 0f
                                    // The cache row keeps the bytes synced, which the list's row shows as its percentage.
                                    cacheFiles?.let { it.syncProgress = cachedBytes; RecordFilesDao.saveCacheFile(it) }
                                    reportProgress(record, progress, speed)
                                }
                            }
                        }
                    })

            } else {
                // The BLE stream takes a send-result callback, a segment-start callback, a tail
                // callback and a SyncStreamOut that handles data blocks and stream errors.
                val cache = cacheFiles!!
                (bleAgent as BleAgent2).startBleSyncStream(
                    cache.sessionId,
                    startPosition,
                    endPosition,
                    { success: Boolean ->
                        if (!success) {
                            syncRequested = false
                            failSync(SyncError.ERROR_BT_SEND_FAIL)
                        }
                    },
                    {
                        //以起始偏移量命名缓存分片文件
                        val dir = cacheFiles?.fileDirPath
                        if (dir == null || !CacheFileWriter.getInstance().open(File(dir, startPosition.toString()).path)) {
                            syncRequested = false
                            failSync(SyncError.ERROR_FILE_SAVE_ERROR)
                        }
                    },
                    { tail: Response? ->
                        //本段传输结束，重新检查缓存
                        syncRequested = false
                        Logger.i(logTag, "syncEnd,syncEndPosition:" + endPosition)
                        // The tail's CRC is kept on the record; the merge checks the file against it.
                        currentFile?.let { file ->
                            (tail as SyncFileTailRsp?)?.let { file.fileCrc = it.crc }
                            // The tail's CRC is stored even when the close below fails, so a later
                            // merge can still check against it.
                            RecordFilesDao.updateLevel(file)
                        }
                        if (CacheFileWriter.getInstance().close()) {
                            startBleSync()
                        } else {
                            failSync(SyncError.ERROR_FILE_SAVE_ERROR)
                        }
                    },
                    SyncStreamOut()
                        .setErrorListener {
                            syncRequested = false
                            failSync(SyncError.ERROR_SYNC_INTERRUPTION)
                        }
                        .setDataListener { bytes: ByteArray ->
                            //保存文件
                            if (!CacheFileWriter.getInstance().write(bytes, bytes.size)) {
                                syncRequested = false
                                failSync(SyncError.ERROR_FILE_SAVE_ERROR)
                            } else {
                                cachedBytes += bytes.size
                                val now = System.currentTimeMillis()
                                if (lastTime < 0) {
                                    lastTime = now
                                }
                                val record = currentFile
                                val total = cacheFiles?.fileSize ?: 0L
                                if (record != null && total > 0) {
                                    val progress = cachedBytes * 100f / total
                                    if (progress != lastProgress) {
                                        lastProgress = progress
                                        lastReportTime = now
                                        val seconds = (now - lastTime) / 1000f
                                        val speed = if (seconds > 0) (cachedBytes - startPosition) / 1024f / seconds else 0f
                                        cacheFiles?.let { it.syncProgress = cachedBytes; RecordFilesDao.saveCacheFile(it) }
                                        reportProgress(record, progress, speed)
                                    }
                                }
                            }
                        }
                )

            }
        }

    }

    /**
     * Stops a running sync on request. After the device confirms, the stop is reported as a save
     * error when saveError is set, else as a user interruption. Over Wi-Fi only status 0 confirms,
     * and over BLE any non-null reply does; with no confirmation, local state is unchanged.
     */
    fun stopSyncFile(saveError: Boolean = false) {
        if (!syncing) return

        if (isWifiConnected()) {
            currentFile?.let {
                (wifiAgent as BleStateMonitor).stopFileSync(
                    it.sessionId, it.scene,
                    object : ResultCallback<BaseRspPkg> {
                        override fun onResult(rsp: BaseRspPkg?) {
                            val stopRsp: FileSyncStopRsp? =
                                rsp as FileSyncStopRsp?
                            if (stopRsp != null && stopRsp.status == 0) {
                                if (saveError) {
                                    failSync(SyncError.ERROR_FILE_SAVE_ERROR)
                                } else {
                                    failSync(SyncError.ERROR_USER_OP_INTERRUPTION)
                                }
                            }
                        }
                    })
            }

        } else {
            (bleAgent as BleAgent2).stopFileSync(object :
                ToggleCallback {
                override fun onResult(success: Boolean) {
                    Logger.i(logTag, "syncFileStop:$success")
                }
            }, object : DataCallback<Response> {
                override fun onData(response: Response?) {
                    val stopRsp: SyncRecFileStopRsp? = response as SyncRecFileStopRsp?
                    Logger.i(logTag, "syncFileStop result:$stopRsp")

                    if (stopRsp != null) {
                        if (saveError) {
                            failSync(SyncError.ERROR_FILE_SAVE_ERROR)
                        } else {
                            failSync(SyncError.ERROR_USER_OP_INTERRUPTION)
                        }
                    }
                }
            })
        }
    }

    /**
     * The cache row is deleted only when it belongs to the same session. For a file found already
     * on the phone, cacheFiles still holds the previous sync's row, and that row is kept.
     */
    fun notifySyncCompare(files: RecordFiles) {
        Logger.i(logTag, "syncCompare---$files")
        //删除缓存文件的数据库记录
        cacheFiles?.takeIf { it.sessionId == files.sessionId }?.let {
            RecordFilesDao.deleteFile(it)
        }
        SyncEventBus.INSTANCE.emit(SyncEventBus.DeviceFileSyncCompare(files))
    }

    /**
     * Only logs and emits; it does not stop the sync or change any flag.
     */
    fun reportSyncError(files: RecordFiles, error: SyncError) {
        Logger.i(logTag, "syncError:$error---$files")
        SyncEventBus.INSTANCE.emit(SyncEventBus.DeviceFileSyncError(files, error))
    }

    /**
     * The record is read before stopSync, so the error is still reported against it even when
     * stopSync emits its own close error first.
     */
    fun failSync(error: SyncError) {
        val record = currentFile
        stopSync()
        record?.let {
            reportSyncError(it, error)
        }
    }

    /**
     * The percentage is clamped to 0..100 before it is emitted, e.g. 104.2 becomes 100; the logged
     * value is not clamped.
     */
    fun reportProgress(files: RecordFiles, progress: Float, speed: Float) {
        Logger.debug(logTag, "syncProgress:" + progress + " syncSpeed:" + speed + " KB/s---" + files.sessionId)

        var i = progress
        if (i > 100) {
            i = 100.0f
        } else if (i < 0) {
            i = 0.0f
        }
        SyncEventBus.INSTANCE.emit(SyncEventBus.DeviceFileSyncProgress(files, i, speed))

    }

    /**
     * Only ordinals 1 and 5 stop the sync. This ties the check to the declaration order of
     * ConnectionState, and the stop is local only.
     */
    override fun handleBtState(bluetoothStatus: ConnectionState) {
        val ordinal = bluetoothStatus.ordinal
        if (ordinal == 1 || ordinal == 5) {
            stopSync()
        }
    }

    /**
     * The overrides from here down are empty: these events reach the object and are ignored.
     */
    override fun handleStatusResult(bean: StatusRsp) {
    }

    override fun handleConnectFailure(connectBleFailed: BleConnectError) {
    }

    override fun handleFotaResult(bean: AppFotaPushRsp) {
    }

    override fun handleDeviceInfoResult(bean: StorageRsp) {
    }

    override fun onTips(bean: TipsRsp) {
    }

    override fun handleVersionResult(bean: RecordStartRsp) {
    }

    override fun handleBatteryResult(bean: RecordStopRsp) {
    }

    override fun onBtSwitch(bean: WifiCloseRsp) {
    }

    override fun handleSettingsResult(bean: GetStateRsp) {
    }

    override fun setDevice(bleDevice: BleDevice) {
    }

    override fun handleCommand(scanFailed: ScanError) {
    }

    override fun onFailed(connectFailed: WifiConnectError) {
    }

    override fun onFileDiff(status: WifiState, statePrevious: WifiState) {
    }

    override fun disconnect() {
    }

    override fun setRssi(value: Int) {
    }

    override fun setNotifyEnabled(value: Int, flag: Boolean) {
    }

    override fun setTimestamp(value: Long) {
    }

    override fun setCharging(flag: Boolean) {
    }

    override fun onBatteryInfo(flag: Boolean, first: Int, second: Int) {
    }

    override fun onStart() {
    }

    override fun setBatteryLevel(number: Int) {
    }

    override fun onClosed() {
    }

    override fun onReady() {
    }

    override fun onDisconnected() {
    }

    override fun onReset() {
    }

    /**
     * Orders files by their names read as Long; a null file or a non-numeric name throws.
     * startBleSync uses it for the gap scan.
     */
    internal object FileNumberSortComparator : Comparator<File> {
        override fun compare(o1: File?, o2: File?): Int {
            return o1!!.name.toLong().compareTo(o2!!.name.toLong())
        }
    }

    /**
     * Same numeric ordering, used by mergeCacheFiles.
     */
    internal object FileNumberComparator : Comparator<File> {
        override fun compare(o1: File?, o2: File?): Int {
            return o1!!.name.toLong().compareTo(o2!!.name.toLong())
        }
    }

    /**
     * Reasons carried by DeviceFileSyncError events; each failure path above picks one, e.g.
     * ERROR_FILE_SAVE_ERROR for any chunk open, write or close failure.
     */
    enum class SyncError {

        ERROR_FILE_SIZE_ZERO,
        ERROR_BT_DISCONNECT,
        ERROR_BT_CONNECT_DEVICE_MISMATCH,
        ERROR_DB_ERROR,
        ERROR_BT_SEND_FAIL,
        ERROR_BT_DEVICE_ERROR,
        ERROR_BT_SESSION_NOT_EXIST,
        ERROR_FILE_SAVE_ERROR,
        ERROR_SYNC_INTERRUPTION,
        ERROR_FILE_CRC_MISMATCH,
        ERROR_USER_OP_INTERRUPTION,
        ERROR_SYNC_FILE_ZERO_SIZE,
        ERROR_SYNC_FILE_DELETE_FAIL

    }
}

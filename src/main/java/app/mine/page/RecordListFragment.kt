/*
 * Drives the home screen list of recordings and the queue that syncs unfinished recordings from a
 * connected pen over BLE or WiFi. A refresh goes through refreshData, which either asks the device
 * for its file list through the presenter or falls back to showEmptyState. showEmptyState reloads
 * the database, rebuilds the adapter's cachedFiles from unsynced files of the current serial
 * number, and calls startSync, which hands one file at a time to BleFileSyncManager. Sync,
 * recording and transcription events from SyncEventBus arrive in onRxBusEvent and update rows,
 * tips and the queue. Deletes either remove local records at once or go through the device one
 * file at a time, continuing in showFile when the device's delete response arrives.
 */
package app.mine.page

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.FragmentBusSubscriber
import app.base.MvpFragment
import app.ble.callback.ConnectionState
import app.ble.filesync.BleFileSyncManager
import app.ble.agent.BleAgent2
import app.ble.model.PendingWrite
import app.ota.push.BleFileParser
import app.ble.request.GetFileListReq
import app.ble.protocol.response.GetFileListRsp
import app.ble.protocol.sync.GetStateRsp
import app.ble.protocol.sync.SyncRecFileDelRsp
import app.wifi.BleStateMonitor as WifiAgent
import app.wifi.FileListCallback as WifiFileListCallback
import app.dialog.choice.bottom.ConfirmDialog
import app.dialog.choice.bottom.DialogBase
import app.dialog.choice.bottom.DialogButtonListener
import app.dialog.choice.bottom.EditTitleDialog
import com.divider.builder.DividerBuilder
import com.divider.listener.ItemDividerListener
import app.export.RecordUtils
import app.log.Logger
import app.db.RecordFilesDao
import app.log.LogBuilder
import app.stats.AddPauseSyncFileCountTask
import app.stats.AddResumeSyncFileCountTask
import app.stats.Analytics
import app.stats.SortStatistics
import app.pen.util.AutoConnectManager
import app.pen.util.ConfigManager
import app.pen.util.formatTimeGmt
import app.pen.util.getApp
import app.pen.util.PenConfig
import app.pen.util.SyncStateChecker
import app.pen.util.ThreadUtil
import app.pen.util.SyncEventBus
import app.pen.util.SyncEventBus.SyncCancel as CancelSync
import app.pen.util.SyncEventBus.DeviceFileSyncCompare
import app.pen.util.SyncEventBus.DeviceFileSyncDeleteError
import app.pen.util.SyncEventBus.DeviceFileSyncError
import app.pen.util.SyncEventBus.DeviceFileSyncProgress
import app.pen.util.SyncEventBus.SyncInit as InitSync
import app.pen.util.SyncEventBus.SyncPause as PauseSync
import app.pen.util.SyncEventBus.SemanticFinish
import app.pen.util.SyncEventBus.SemanticReadyForSpeech
import app.pen.util.SyncEventBus.StopRecord
import app.pen.util.SyncEventBus.StartSyncRecord as SyncAudioDBStartStop
import app.pen.util.SyncEventBus.DeviceFileSyncStart as SyncProgressStart
import app.pen.util.SyncEventBus.BeginStop as SyncStoppingRecord
import recordsync.SyncRecordUtils
import app.stt.online.FileSttModel
import app.stt.online.FileSttOnline
import app.ui.binding.AbstractMainBinding
import app.ui.binding.BaseHomeBinding as FragmentRecordListBinding
import app.util.AppUtils.showDefaultToast
import app.util.AppUtils.showNoticeToast
import app.util.AppUtils.showWarningToast
import com.torsatec.record.pen.R
import com.torsatec.record.pen.core.bean.db.RecordFiles
import com.torsatec.recordpen.ui.activity.MainActivity
import com.torsatec.recordpen.ui.activity.SyncRecordActivity
import com.torsatec.recordpen.ui.adapter.RecordListAdapter
import com.torsatec.recordpen.ui.view.WrapContentLinearLayoutManager
import java.util.ArrayList
import java.util.TimeZone
import kotlin.math.ceil

/**
 * 首页-录音列表和同步列表UI交互
 */
class RecordListFragment : MvpFragment(), MineContractView,
    SwipeRefreshLayout.OnRefreshListener, RecordListAdapter.ItemOperationListener, View.OnClickListener {
    /**
     * Casts the base class's viewBinding on every access, so it is only valid while the view
     * exists.
     */
    val binding get() = viewBinding as FragmentRecordListBinding
    /**
     * Nullable cast of the base presenter; every call through it uses ?. and is silently skipped
     * when no presenter is attached.
     */
    private val mPresenter get() = presenter as BaseRecordPresenter?

    private val layoutId = R.layout.fragment_record_list
    lateinit var mAdapter: RecordListAdapter
    /**
     * Both agents come from RecordUtils. Throughout this class, when WiFi is connected its userId
     * stands in for the device serial number; otherwise the BLE device's serialNumber is used.
     */
    private val bleAgent = RecordUtils.bleAgent as BleAgent2
    private val wifiAgent = RecordUtils.wiFiAgent as WifiAgent
    /**
     * Ten seconds. If no list has been shown by then, the timeout handler falls back to the local
     * list.
     */
    private val refreshTimeoutMs: Long = 10000L

    /**
     * 单个文件删除时等待设备删除回调
     */
    var pendingSync = false
    /**
     * Guard that makes refreshData a no-op while a refresh is in flight. It is cleared only by
     * showEmptyState and hideLoading, so each refresh must end in one of them.
     */
    var isRefreshing: Boolean = false
    /**
     * Set when the page becomes visible. setShowing(false) subtracts it from the current time to
     * report how long the page was open.
     */
    private var pageStartTime = 0L

    /**
     * Only message what=1 is ever sent or removed here. refreshData posts it delayed, and
     * showEmptyState, showRetry and hideLoading remove it, so it fires only when none of them ran
     * within refreshTimeoutMs.
     */
    private val refreshTimeoutHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            //超时了
            Logger.info(
                logTag,
                "isRefresh timeout"
            )
            // Falls back to the database list and then tries to start syncing, exactly as a
            // completed device refresh would.
            showEmptyState()
        }
    }

    /**
     * True while a batch delete that includes device-side files is in progress. showFile uses it
     * to chain the next file after each device response, and setMultipleMode(false) resets it.
     */
    var isMultiDeleting = false
    /**
     * Set by the loading dialog's cancel listener. The next successful device response in showFile
     * then clears isMultiDeleting, so no further responses continue the batch.
     */
    var isDeleteCancelled = false

    /**
     * 防快速点击控制
     */
    var isClickBusy: Boolean = false
    /**
     * The single record whose device delete was requested from the row's delete button. showFile
     * deletes it locally on status 0 and then nulls it.
     */
    private var pendingDeleteFile: RecordFiles? = null

    //防快速点击控制
    private var lastClickTime = 0L
    /**
     * Time of the last refresh triggered from the event bus. Any event arriving more than 10 s
     * later also triggers a refresh.
     */
    private var lastRefreshTime: Long = 0
    /**
     * Set when an InitSync event arrives while another activity is on top. The next
     * setShowing(true) passes it to refreshData, so the device list is fetched only then.
     */
    private var refreshOnResume = false
    var syncStartPending = false

    /**
     * Creates a new FileSyncPresenter each time it is called. refreshData later casts the stored
     * presenter back to this type to reach its bleClient and bleScanner.
     */
    override fun getPresenter(): FileSyncPresenter {
        return FileSyncPresenter(this)
    }

    /**
     * Pull-to-refresh always asks the device for its list, when one is connected.
     */
    override fun onRefresh() {
        refreshData(true)
    }

    /**
     * Starts syncing the next eligible file. It needs a non-empty cachedFiles, a BLE or WiFi
     * connection, no real-time recording and no sync already running. USB mode only shows a
     * warning. The work runs on a background thread, and every early exit still refreshes the tip
     * bar.
     */
    @SuppressLint("SetTextI18n")
    private fun startSync() {
        Logger.info(logTag, "startSync")
        if (mAdapter.cachedFiles.isNotEmpty() && (bleAgent.isConnected() || wifiAgent.isConnected())) {
            if (!SyncRecordUtils.getInstance().isStarted && !BleFileSyncManager.getInstance().isSyncing()) {
                if (bleAgent.isUsbState) {
                    showWarningToast(getString(R.string.uDiskModeNoSpaceManager))
                    Logger.info(logTag, "isUsbState startSync miss")
                    return
                }
                // The selection loop and the refresh below run off the main thread.
                // updateTipLayout posts its UI work back to the main thread.
                ThreadUtil.runAsynchronously {
                    // Rechecks the connection and the global pause flag, since either may change
                    // between scheduling and running.
                    if ((bleAgent.isConnected() || wifiAgent.isConnected()) && !isPauseSyncAll) {
                        //1.获取已连接设备的sn
                        val sn: String? = if (wifiAgent.isConnected()) {
                            wifiAgent.userId
                        } else {
                            bleAgent.device?.serialNumber
                        }
                        // Scans in list order and starts only the first match. For example, with
                        // files A (already synced), B (another serial number) and C, only C is
                        // started. The next file is picked when DeviceFileSyncCompare calls
                        // startSync again.
                        for (file in mAdapter.cachedFiles) {
                            //2.只同步与当前设备sn一致、未同步完成且不在等待列表中的文件
                            if (!SyncStateChecker.exists(file.filePath) && sn == file.sn
                                && !mAdapter.waitingFiles.contains(file)) {
                                // Returning here skips the refresh below and this run's tip
                                // update, because a sync has just started.
                                BleFileSyncManager.getInstance().startSync(file)
                                return@runAsynchronously
                            }
                        }
                    }
                    // Nothing was eligible. When not paused and nothing was parked in
                    // waitingFiles, the queue is emptied and reloaded from the device. That reload
                    // ends in showEmptyState, which rebuilds cachedFiles and calls startSync
                    // again.
                    if (!isPauseSyncAll && mAdapter.waitingFiles.isEmpty()) {
                        Logger.info(logTag, "empty startSync")
                        mAdapter.cachedFiles.clear()
                        refreshData(true)
                    }
                    updateTipLayout()
                }
                // Skips the log and tip update below, since the asynchronous block does its own.
                return
            }
        }
        // Reached when there is no cached file, no connection, or a sync or recording is already
        // active.
        Logger.info(logTag, "startSync miss")
        updateTipLayout()
    }

    /**
     * Ends a refresh by showing the database contents instead of a device list. It also runs from
     * the timeout handler and when the presenter has no connection. It cancels the pending timeout
     * first, so the fallback is not applied twice.
     */
    override fun showEmptyState() {
        refreshTimeoutHandler.removeMessages(1)
        // With a blank openId nothing is reloaded; the spinner is hidden and isRefreshing cleared.
        if (PenConfig.requireInstance().openId.isBlank()) {
            ThreadUtil.runOnMainThread { binding.refreshLayout.isRefreshing = false }
            isRefreshing = false
            return
        }
        //刷新已同步的本地文件
        val files =
            RecordFilesDao.getAll()
        // The adapter shows every stored record. cachedFiles below is only the subset still
        // waiting to be synced.
        mAdapter.refreshFiles(files)

        //隐藏加载中界面
        ThreadUtil.runOnMainThread { binding.refreshLayout.isRefreshing = false }
        // cachedFiles is rebuilt from scratch on every call, so records deleted or completed since
        // the last call drop out.
        mAdapter.cachedFiles.clear()
        // Same serial choice as startSync: the WiFi userId if WiFi is connected, otherwise the BLE
        // serial, or null when there is no device. A null serial matches only records whose sn is
        // null.
        val sn =
            if (wifiAgent.isConnected()) {
                wifiAgent.userId
            } else {
                bleAgent.device?.serialNumber
            }
        //更新同步列表显示
        for (file in files) {
            // A record counts as unsynced when SyncStateChecker finds nothing at its filePath.
            if (!SyncStateChecker.exists(file.filePath) && sn == file.sn) {
                //未同步完成的文件才加入同步列表
                mAdapter.cachedFiles.add(file)
            }
        }
        updateTipLayout()
        isRefreshing = false
        // Clears isRefreshing before starting the sync, so a refresh that startSync triggers when
        // nothing is eligible is not blocked by the guard.
        startSync()
    }

    /**
     * Handles the device's answer to a delete request. Status 0 continues whichever flow issued
     * the request: a batch delete, a single delete, or, if neither, a sync restart. Non-zero
     * statuses 1 to 3 get specific toasts, any other status or a null response gets a generic
     * failure toast, and all of these then fall through to the shared cleanup at the end.
     */
    override fun showFile(deleteRspDispatch: SyncRecFileDelRsp?) {
        if (deleteRspDispatch != null) when (deleteRspDispatch.status) {
            0 -> {
                // Batch mode relies on the file just sent to the device still being at the head of
                // selectedFiles.
                if (isMultiDeleting) {
                    //设备在异步删除，在成功收到删除回调后，才能删除下一个
                    if (isDeleteCancelled) {
                        // Cancelling does not stop handling this response. The local delete and
                        // the request for the next file below still run, but later responses no
                        // longer enter this branch.
                        isMultiDeleting = false
                    }
                    // Throws if selectedFiles is empty. The batch flow only requests a device
                    // delete while a selected file remains.
                    val currentPlayRecord = mAdapter.selectedFiles[0]
                    // The local record is removed only after the device confirmed. If that fails,
                    // the batch stops with a toast and edit mode is left.
                    if (RecordFilesDao.delete(currentPlayRecord)) {
                        // If this record is the one currently being transcribed, transcription is
                        // stopped, so it does not keep running on a deleted record.
                        if (FileSttModel.getInstance().isStart || FileSttOnline.getInstance().isSemanticRunning) {
                            val recordFiles: RecordFiles? = FileSttModel.getInstance().recordFiles
                            if (recordFiles?.sn == currentPlayRecord.sn
                                && recordFiles.sessionId == currentPlayRecord.sessionId) {
                                FileSttModel.getInstance().stop()
                            }
                        }
                        if (mAdapter.cachedFiles.remove(currentPlayRecord)) {
                            updateTipLayout()
                        }
                        mAdapter.waitingFiles.remove(currentPlayRecord)
                        mAdapter.removeItem(mAdapter.indexOfFile(currentPlayRecord))
                        // Same loop as the confirm dialog in onClick. It deletes local-only files
                        // directly until it reaches the next file that belongs to the connected
                        // device, then asks for that one and waits for the next status-0 response.
                        if (mAdapter.selectedFiles.isNotEmpty()) {
                            val deleteFiles =
                                ArrayList<RecordFiles>()
                            deleteFiles.addAll(mAdapter.selectedFiles)
                            for (file in deleteFiles) {
                                // && binds tighter than ||, so this reads: the file belongs to the
                                // BLE device, or WiFi is connected and it belongs to the WiFi
                                // device.
                                if (file.sn == bleAgent.device?.serialNumber || wifiAgent.isConnected()
                                    && file.sn == wifiAgent.userId) {
                                    // A file that is currently syncing is stopped before its
                                    // device delete is requested.
                                    if (BleFileSyncManager.getInstance().currentFile == file) {
                                        BleFileSyncManager.getInstance().stopSyncFile()
                                    }
                                    mPresenter?.onTimeUpdate(file.sessionId)
                                    break //设备是异步删除，一次只能删除一个
                                } else if (RecordFilesDao.delete(file)) {
                                    if (FileSttModel.getInstance().isStart || FileSttOnline.getInstance().isSemanticRunning) {
                                        val recordFiles: RecordFiles? = FileSttModel.getInstance().recordFiles
                                        if (recordFiles?.sn == file.sn
                                            && recordFiles.sessionId == file.sessionId) {
                                            FileSttModel.getInstance().stop()
                                        }
                                    }
                                    if (mAdapter.cachedFiles.remove(file)) {
                                        updateTipLayout()
                                    }
                                    mAdapter.waitingFiles.remove(file)
                                    mAdapter.removeItem(
                                        mAdapter.indexOfFile(file)
                                    )
                                } else {
                                    // A local delete failure ends the whole batch. The selection
                                    // is cleared and edit mode exits, even if device files remain.
                                    showNoticeToast(getString(R.string.deleteFail))
                                    mAdapter.selectedFiles.clear()
                                    setMultipleMode(false)
                                    break
                                }
                            }
                        }
                        // An empty selection means the last file was handled, so the loading
                        // dialog and edit mode are closed here rather than in the shared cleanup.
                        if (mAdapter.selectedFiles.isEmpty()) {
                            dismissLoading()
                            setMultipleMode(false)
                        }
                    } else {
                        showNoticeToast(getString(R.string.localFileDeleteFail))
                        dismissLoading()
                        setMultipleMode(false)
                    }
                } else if (pendingSync) {
                    // Single-file flow from a row's delete button. pendingDeleteFile was set
                    // together with pendingSync when the device delete was requested.
                    pendingDeleteFile?.let {
                        if (RecordFilesDao.delete(it)) {
                            if (FileSttModel.getInstance().isStart || FileSttOnline.getInstance().isSemanticRunning) {
                                val recordFiles: RecordFiles? = FileSttModel.getInstance().recordFiles
                                if (recordFiles?.sn == pendingDeleteFile!!.sn
                                    && recordFiles.sessionId == pendingDeleteFile!!.sessionId) {
                                    FileSttModel.getInstance().stop()
                                }
                            }
                            if (mAdapter.cachedFiles.remove(pendingDeleteFile!!)) {
                                updateTipLayout()
                            }
                            mAdapter.waitingFiles.remove(pendingDeleteFile!!)
                            mAdapter.removeItem(mAdapter.indexOfFile(pendingDeleteFile!!))
                        } else {
                            showNoticeToast(getString(R.string.localFileDeleteFail))
                        }
                        pendingDeleteFile = null
                    }
                    // Cleared even if pendingDeleteFile was already null, so a stray response
                    // cannot match a later request.
                    pendingSync = false
                } else {
                    // A status-0 response with no delete in progress just restarts the sync queue.
                    startSync()
                }
                // The success path returns early. Batch mode may still be running, so the cleanup
                // below must not exit edit mode.
                return
            }
            // Statuses 1, 2 and 3 get the same three toasts that onRxBusEvent shows for
            // DeviceFileSyncDeleteError.
            1 -> {
                showNoticeToast(getString(R.string.deviceRecordFileNotDeleted))
            }
            2 -> {
                showNoticeToast(getString(R.string.deviceStarFileNotDeleted))
            }
            3 -> {
                showNoticeToast(getString(R.string.devicePlayFileNotDeleted))
            }
            else -> {
                showNoticeToast(getString(R.string.deviceFileDeleteFail))
            }
        } else {
            showNoticeToast(getString(R.string.deviceFileDeleteFail))
        }
        // Any device-side failure aborts a batch delete and leaves edit mode.
        // setMultipleMode(false) also clears isMultiDeleting.
        if (isMultiDeleting) {
            setMultipleMode(false)
        }
        dismissLoading()
        // Failure resets the single-delete flag too, so the next response is not treated as a
        // pending delete. pendingDeleteFile is left set.
        pendingSync = false
    }

    /**
     * Page-visibility hook. Showing counts an open, restarts the visit timer and refreshes, but
     * only once the view exists. Hiding closes any loading dialog and reports the visit's
     * duration.
     */
    override fun setShowing(show: Boolean) {
        super.setShowing(show)
        if (show) {
            if (isViewCreated) {
                Analytics.addPageOpenCount("HomePage")
                pageStartTime = System.currentTimeMillis()
                updateTipLayout()
                // Asks the device only if an InitSync event was deferred while another activity
                // was on top. Otherwise it reloads locally through showEmptyState.
                refreshData(refreshOnResume)
            }
        } else {
            dismissLoading()
            Analytics.addPageOpenTime(
                "HomePage",
                System.currentTimeMillis() - pageStartTime
            )
        }
    }

    /**
     * Starts a refresh unless one is already running. With isGetDevice and a connection, it
     * requests the device's file list through the presenter over WiFi or BLE. Otherwise, or while
     * recording or in USB mode, it goes straight to showEmptyState. The posted timeout guarantees
     * showEmptyState still runs if no answer comes.
     */
    fun refreshData(isGetDevice: Boolean) {
        Logger.info(
            logTag,
            "onRefresh,isGetDevice:$isGetDevice"
        )
        // Duplicate calls during a refresh are dropped, not queued, so their isGetDevice value is
        // lost.
        if (isRefreshing) {
            return
        }
        isRefreshing = true
        refreshOnResume = false
        // The spinner is shown only for an empty list, so a refresh does not cover rows that are
        // already visible.
        if (mAdapter.itemCount == 0) {
            ThreadUtil.runOnMainThread { binding.refreshLayout.isRefreshing = true }
        }
        //如果直到超时还是没显示数据，那么显示本地数据
        refreshTimeoutHandler.sendEmptyMessageDelayed(
            1,
            refreshTimeoutMs
        )
        // Database and device work run on a named background thread. Its name records which mode
        // started it.
        ThreadUtil.runOnThread(Runnable {
            if (isGetDevice && (bleAgent.isConnected() || wifiAgent.isConnected())) {
                // While a real-time recording runs or the device is in USB mode, only the local
                // list is shown.
                if (!SyncRecordUtils.getInstance().isStarted && !bleAgent.isUsbState) {
                    Logger.info(logTag, "getBleDeviceList()")
                    val files =
                        RecordFilesDao.getAll()
                    mAdapter.refreshFiles(files)
                    //断点续传
                    val sn =
                        if (wifiAgent.isConnected()) {
                            wifiAgent.userId
                        } else {
                            bleAgent.device!!.serialNumber
                        }
                    // Resume point for the device list, stored per serial as lastSyncPosition<sn>.
                    var startPosition =
                        ConfigManager.getInstance()
                            .getLongConfig(
                                "lastSyncPosition$sn"
                            )
                    // The stored value is compared to the current time in seconds shifted by the
                    // local zone offset. If it lies in the future, the list is requested from 0.
                    // For example, with an adjusted now of 1000 and a stored 1200, the result is
                    // -200, so the position resets to 0.
                    if ((System.currentTimeMillis() + TimeZone.getDefault().rawOffset) / 1000 - startPosition < 0) {
                        startPosition = 0
                    }
                    val fileSyncPresenter = presenter as FileSyncPresenter?
                    if (fileSyncPresenter != null) {
                        // If the presenter sees neither transport as connected, the local list is
                        // shown at once instead of waiting for the timeout. When the presenter is
                        // null, nothing runs here and the timeout path applies.
                        if (!fileSyncPresenter.bleClient.isConnected() && !fileSyncPresenter.bleScanner.isConnected()) {
                            fileSyncPresenter.view?.showEmptyState()
                            return@Runnable
                        }
                        // WiFi takes priority over BLE when the presenter's bleScanner reports a
                        // connection.
                        if (fileSyncPresenter.bleScanner.isConnected()) {
                            //通过WiFi请求设备文件列表
                            val consumer = FileListCallback<GetFileListRsp>(fileSyncPresenter)
                            val wifiAgentImpl = fileSyncPresenter.bleScanner
                            val requestRecord = BleFileParser.getInstance()
                            val requestType = WifiAgent.protocolVersion
                            val requestTime = System.currentTimeMillis() / 1000L
                            // Resets the shared parser before the request. Its expected id is the
                            // request time in seconds, and the previous list and packet are
                            // cleared, so a reply is matched to this request only.
                            requestRecord.expectedUid = requestTime
                            requestRecord.fileList = null
                            requestRecord.packet = null
                            requestRecord.fileVersion = requestType
                            // The packed GetFileListReq carries the same request time and start
                            // position. The WiFi callback passes the parser and the
                            // FileListCallback consumer back to the presenter.
                            val task = PendingWrite(
                                intArrayOf(11),
                                GetFileListReq(requestTime, startPosition, false).pack(),
                                false,
                                WifiFileListCallback(wifiAgentImpl, requestRecord, consumer)
                            )
                            // The request is only queued here. The result reaches the view later
                            // through the presenter's callbacks, not through this thread.
                            wifiAgentImpl.manager.requestQueue.add(task)
                            return@Runnable
                        }
                        // BLE path: the presenter's bleClient queries from the same start
                        // position. State and list replies go to the two presenter-bound
                        // callbacks.
                        fileSyncPresenter.bleClient.queryFileList(
                            startPosition,
                            SyncStatusCallback(fileSyncPresenter),
                            FileListReceiver<app.ble.protocol.sync.Response>(fileSyncPresenter)
                        )
                    }
                    // Device paths return without showEmptyState. The presenter's callbacks or the
                    // timeout must end the refresh.
                    return@Runnable
                }
            }
            // Covers isGetDevice false, no connection, recording and USB mode.
            showEmptyState()
        }, "onRefresh-isGetDevice:$isGetDevice")
    }

    /**
     * Shows the empty-list background only when the adapter has no rows.
     */
    override fun onDataChanged() {
        ThreadUtil.runOnMainThread { binding.backgroundView.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.INVISIBLE }
    }

    /**
     * Enters or leaves multi-select. Repeated calls with the current mode do nothing. Edit mode
     * disables pull-to-refresh and swaps the main bottom navigation for the batch action bar.
     */
    fun setMultipleMode(isEditMode: Boolean) {
        if (mAdapter.isEditMode == isEditMode) {
            return
        }
        binding.refreshLayout.isEnabled = !isEditMode
        // 通知适配器进入或退出选择模式
        mAdapter.setSelectMode(isEditMode)
        // Assumes the host activity is MainActivity. The cast throws under any other host.
        val mainActivity = activity as MainActivity
        val navView = (mainActivity.viewBinding as AbstractMainBinding).navigationView
        if (isEditMode) {
            binding.confirmButton.setText(R.string.allSelect)
            navView?.visibility = View.GONE
            binding.multipleOpLayout.visibility = View.VISIBLE
        } else {
            // Leaving edit mode also ends any batch delete, so later device responses in showFile
            // take the non-batch path.
            isMultiDeleting = false
            binding.multipleOpLayout.visibility = View.GONE
            navView?.visibility = View.VISIBLE
        }
    }

    /**
     * Central handler for SyncEventBus events. Some events, or any event after 10 s, trigger a
     * device refresh. Sync events update rows and the queue only while no real-time recording
     * runs. Recording and transcription events update tips and progress. Nothing past the refresh
     * check runs while SyncRecordActivity is on top.
     */
    override fun onRxBusEvent(obj: Any) {
        super.onRxBusEvent(obj)
        //只要接收到其中某个事件，就刷新接口数据
        if (obj is PauseSync || obj is CancelSync || obj is InitSync || System.currentTimeMillis() - lastRefreshTime > 10000L) {
            //不在首页时，等回到首页再刷新
            if (obj is InitSync && getApp().topActivity() !is MainActivity) {
                // Defers the refresh until setShowing(true), because a refresh now would run while
                // the home page is not visible.
                refreshOnResume = true
                return
            }
            // Any refresh triggered here restarts the 10 s window, so a stream of progress events
            // refreshes at most about every 10 s.
            lastRefreshTime = System.currentTimeMillis()
            refreshData(true)
        }
        // SyncRecordActivity handles these events itself while it is in front.
        if (getApp().topActivity() !is SyncRecordActivity) {
            // Sync events are ignored during a real-time recording.
            if (!SyncRecordUtils.getInstance().isStarted) {
                if (obj is SyncProgressStart) {
                    syncStartPending = false
                    updateTipLayout()
                } else if (obj is DeviceFileSyncCompare) {
                    val file: RecordFiles = obj.recordFiles
                    syncStartPending = false
                    // A finished file gets its row refreshed on the main thread and then the next
                    // file is started. This is the step that chains startSync from one file to the
                    // next.
                    val index = mAdapter.indexOfFile(file)
                    if (index >= 0) {
                        ThreadUtil.runOnMainThread(AdapterItemRefresher(this, index))
                    }
                    startSync()
                } else if (obj is DeviceFileSyncProgress) {
                    val file: RecordFiles = obj.recordFiles
                    val progress: Float = obj.progress
                    val syncSpeed: Float = obj.syncSpeed
                    // Progress and speed are applied to the row on the main thread. The event
                    // itself may arrive on another thread.
                    ThreadUtil.runOnMainThread(SyncProgressUpdater(this, syncSpeed, file, progress))
                } else if (obj is DeviceFileSyncError) {
                    val file: RecordFiles = obj.recordFiles
                    // Dispatches on the error enum's position. Positions not listed here (4, 7, 8
                    // and above 10) are ignored.
                    when (obj.error.ordinal) {
                        0 -> {
                            refreshData(true)
                        }
                        1 -> {
                            showWarningToast(getApp().getString(R.string.disconnectNotSyncFile))
                        }
                        2 -> {
                            showWarningToast(getString(R.string.currentDeviceMismatchCurrentSession))
                        }
                        3 -> {
                            showWarningToast(getApp().getString(R.string.disconnectNotSyncFile))
                        }
                        5 -> {
                            showWarningToast(getString(R.string.deviceError))
                        }
                        6 -> {
                            showWarningToast(getString(R.string.deviceNotCompareCurrentSession))
                            // For this error the record is removed from the database and from all
                            // three adapter lists, and syncing moves on to the next file.
                            RecordFilesDao.delete(file)
                            mAdapter.removeItem(mAdapter.indexOfFile(file))
                            mAdapter.cachedFiles.remove(file)
                            mAdapter.waitingFiles.remove(file)
                            Logger.info(
                                logTag,
                                "deleteFile:$file"
                            )
                            startSync()
                        }
                        // The file is restarted directly without going through startSync, so the
                        // waitingFiles and serial checks are skipped.
                        9 -> {
                            showWarningToast(getString(R.string.fileCrcMismatch))
                            //重新同步这个文件
                            BleFileSyncManager.getInstance().startSync(file)
                        }
                        // Syncing continues only if the failed file was the last one parked in
                        // waitingFiles. Otherwise only the tip bar is updated.
                        10 -> if (mAdapter.waitingFiles.isNotEmpty()) {
                            if (file == mAdapter.waitingFiles.last()) {
                                startSync()
                            } else {
                                updateTipLayout()
                            }
                        } else {
                            updateTipLayout()
                        }
                    }
                } else if (obj is DeviceFileSyncDeleteError) {
                    // Delete-error statuses map to the same toasts that showFile uses for its
                    // statuses 1 to 3.
                    when (obj.status) {
                        1 -> showNoticeToast(getString(R.string.deviceRecordFileNotDeleted))
                        2 -> showNoticeToast(getString(R.string.deviceStarFileNotDeleted))
                        3 -> showNoticeToast(getString(R.string.devicePlayFileNotDeleted))
                        else -> showNoticeToast(getString(R.string.deviceFileDeleteFail))
                    }
                }
            }
            // These recording and transcription events are handled even during a real-time
            // recording, but still not while SyncRecordActivity is on top.
            if (obj is SyncAudioDBStartStop) {
                ThreadUtil.runOnMainThread(RecordTipTimer(this))
            } else if (obj is SyncStoppingRecord) {
                // The loading dialog is shown only while the fragment is attached, since
                // showLoading with a message needs a host.
                if (isAdded) {
                    showLoading(getString(R.string.stoppingRecord), null)
                }
            } else if (obj is StopRecord) {
                val reachIdle: Boolean = obj.isSuccess
                dismissLoading()
                // After a successful stop, the recording tip is hidden and the new recording is
                // pulled in from the device.
                if (reachIdle) {
                    ThreadUtil.runOnMainThread(RecordTipHider(this))
                    refreshData(true)
                }
            } else if (obj is SemanticReadyForSpeech || obj is SemanticFinish) {
                updateTipLayout()
                if (obj is SemanticFinish) {
                    val file = obj.recordFiles
                    if (file != null) {
                        if (file.isRealtimeRecord && file.sttOfflineCount == 0) {
                            //实时录音
                            val startTime =
                                SyncRecordUtils.getInstance().lastSyncTime
                            // A lastSyncTime of 0 means there is no pending real-time session to
                            // report. It is reset to 0 below, so each session is reported once.
                            if (startTime != 0L) {
                                // Reports the elapsed seconds of a 300-second countdown. Once the
                                // countdown has expired the full 300 is sent; otherwise 300 minus
                                // the remaining seconds. For example, 120000 ms left gives 300 -
                                // 120 = 180.
                                if (SyncRecordUtils.getInstance().isCountdownExpired) {
                                    mPresenter?.onProgress(
                                        startTime,
                                        300
                                    )
                                } else {
                                    mPresenter?.onProgress(
                                        startTime, (300 - SyncRecordUtils.getInstance()
                                            .countdownMillis / 1000).toInt()
                                    )
                                }
                                SyncRecordUtils.getInstance().lastSyncTime = 0L
                            }
                        } else {
                            //离线录音
                            ConfigManager.getInstance()
                                .clearSttTransformBean(
                                    file.sn,
                                    file.sessionId
                                )
                        }
                        // The row is replaced with the finished record. When the list is sorted by
                        // modification time (type 1), the row also moves to the top.
                        val index = mAdapter.indexOfFile(file)
                        if (index >= 0) {
                            ThreadUtil.runOnMainThread { mAdapter.replaceFile(index, file) }
                            if (ConfigManager.getInstance().allRecordSortType == 1) {
                                mAdapter.moveFileToTop(index)
                            }
                        }
                    }
                } else if (obj is SemanticReadyForSpeech) {
                    // Looks the record up by session and serial to report its transcription
                    // progress. Duration is in milliseconds and is rounded up to whole seconds, so
                    // 2500 ms gives 3.
                    val file =
                        RecordFilesDao.findFile(
                            obj.sessionId,
                            obj.sn,
                            true
                        )
                    if (file != null) {
                        val transformBean =
                            ConfigManager.getInstance()
                                .getSttTransformBean(file.sn, file.sessionId)
                        if (transformBean != null) {
                            mPresenter?.onProgress(transformBean.transformId, ceil(file.duration / 1000.0f).toInt())
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels the pending timeout without touching the list, the spinner or isRefreshing.
     */
    override fun showRetry() {
        refreshTimeoutHandler.removeMessages(1)
    }

    /**
     * Restores the global pause flag from the saved state under key isPauseSync, which
     * onSaveInstanceState writes.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) {
            isPauseSyncAll = savedInstanceState.getBoolean("isPauseSync", false)
        }
    }

    /**
     * Handles the edit-mode bar, the tip bars and the sync-all button. Every click except
     * select-all, delete and cancel is dropped if it comes within 1000 ms of the previous one.
     * lastClickTime is shared with onItemChildClick.
     */
    override fun onClick(v: View) {
        //全选、删除、退出多选按钮不做防快速点击
        if (v != binding.confirmButton && v != binding.moreButton && v != binding.cancelButton
            && System.currentTimeMillis() - lastClickTime < 1000) {
            return
        }
        // Even exempt buttons update the timestamp, so a tap on select-all still debounces a
        // tip-bar tap right after it.
        lastClickTime = System.currentTimeMillis()
        if (v == binding.confirmButton) {
            // Toggles between select-all and clear-all. Clearing redraws every row so that their
            // checkboxes update.
            if (mAdapter.isAllSelected()) {
                Logger.info(logTag, "unSelectAll")
                mAdapter.selectedFiles.clear()
                //全选或反选更新所有数据
                mAdapter.notifyItemRangeChanged(
                    0,
                    mAdapter.itemCount
                )
                binding.confirmButton.setText(R.string.allSelect)
            } else {
                Logger.info(logTag, "selectAll")
                mAdapter.selectAllFiles()
                binding.confirmButton.setText(R.string.allUnSelect)
            }
        } else if (v == binding.moreButton) {
            // Delete is confirmed through a dialog. The checkbox, offered only when a device is
            // connected outside USB mode, chooses between device-and-local and local-only
            // deletion.
            if (mAdapter.selectedFiles.isNotEmpty()) {
                val dialog = ConfirmDialog()
                dialog.setMessage(
                    getString(
                        R.string.ensureDeleteItme,
                        mAdapter.selectedFiles.size
                    )
                )
                dialog.setNegativeText(getString(R.string.cancel))
                dialog.setPositiveButton(
                    getString(R.string.ok),
                    DialogButtonListener<DialogBase<*>> { parent, _, _ ->
                        parent.dismiss()
                        Analytics.addDeleteRecord()
                        val deleteFiles =
                            ArrayList<RecordFiles>()
                        // Iterates a snapshot of the selection taken before any deletion, because
                        // the loop removes records from the adapter.
                        deleteFiles.addAll(mAdapter.selectedFiles)
                        Logger.info(
                            logTag,
                            "deleteAll size:" + deleteFiles.size
                        )
                        // Device deletion is sequential. Local-only files are deleted here until
                        // the first file of the connected device, whose delete is requested before
                        // the loop stops. showFile continues with the rest on each status-0
                        // response.
                        if ((parent as ConfirmDialog).isChecked()) {
                            isMultiDeleting = true
                            isDeleteCancelled = false
                            // Cancelling the loading dialog only sets isDeleteCancelled. showFile
                            // stops the chain at the next response.
                            showLoading(getString(R.string.deleteMultipleTip),
                                DialogInterface.OnCancelListener { isDeleteCancelled = true }
                            )
                            for (file in deleteFiles) {
                                if (file.sn == bleAgent.device?.serialNumber || wifiAgent.isConnected()
                                    && file.sn == wifiAgent.userId) {
                                    if (BleFileSyncManager.getInstance().currentFile == file) {
                                        BleFileSyncManager.getInstance().stopSyncFile()
                                    }
                                    // Requests the device delete for this session. The batch waits
                                    // for showFile before touching the next file.
                                    mPresenter?.onTimeUpdate(file.sessionId)
                                    break //设备是异步删除，一次只能删除一个
                                } else if (RecordFilesDao.delete(file)) {
                                    if (FileSttModel.getInstance().isStart || FileSttOnline.getInstance().isSemanticRunning) {
                                        val recordFiles: RecordFiles? = FileSttModel.getInstance().recordFiles
                                        if (recordFiles?.sn == file.sn
                                            && recordFiles.sessionId == file.sessionId) {
                                            FileSttModel.getInstance().stop()
                                        }
                                    }
                                    if (mAdapter.cachedFiles.remove(file)) {
                                        updateTipLayout()
                                    }
                                    mAdapter.waitingFiles.remove(file)
                                    mAdapter.removeItem(
                                        mAdapter.indexOfFile(file)
                                    )
                                } else {
                                    Logger.warn(
                                        logTag,
                                        "delete local fail recordFiles:$file"
                                    )
                                    showNoticeToast(getString(R.string.deleteFail))
                                    mAdapter.selectedFiles.clear()
                                    setMultipleMode(false)
                                    break
                                }
                            }
                            // If no device file was reached, every file was deleted locally and
                            // the dialog can close now. Edit mode stays on, because selectedFiles
                            // is not cleared on this path.
                            if (mAdapter.selectedFiles.isEmpty()) {
                                dismissLoading()
                            }
                        } else {
                            // Local-only path: deletes the snapshot in order and stops at the
                            // first failure. Files after the failure stay, but the selection is
                            // cleared anyway.
                            for (file in deleteFiles) {
                                if (RecordFilesDao.delete(file)) {
                                    if (FileSttModel.getInstance().isStart || FileSttOnline.getInstance().isSemanticRunning) {
                                        val recordFiles: RecordFiles? = FileSttModel.getInstance().recordFiles
                                        if (recordFiles?.sn == file.sn
                                            && recordFiles.sessionId == file.sessionId) {
                                            FileSttModel.getInstance().stop()
                                        }
                                    }
                                    if (mAdapter.cachedFiles.remove(file)) {
                                        updateTipLayout()
                                    }
                                    mAdapter.waitingFiles.remove(file)
                                    mAdapter.removeItem(
                                        mAdapter.indexOfFile(file)
                                    )
                                } else {
                                    Logger.warn(
                                        logTag,
                                        "delete local fail recordFiles:$file"
                                    )
                                    showNoticeToast(getString(R.string.deleteFail))
                                    break
                                }
                            }
                            mAdapter.selectedFiles.clear()
                            setMultipleMode(false)
                        }
                    })
                if (bleAgent.isConnected() || wifiAgent.isConnected()) {
                    if (!bleAgent.isUsbState) {
                        dialog.setCheckOption(true, getString(R.string.deleteDeviceRecordFile))
                    }
                }
                dialog.show(this)
            } else {
                showDefaultToast(getString(R.string.noneSelectDeleteItem))
            }
        } else if (v == binding.cancelButton) {
            Logger.info(logTag, "exit MultipleMode")
            setMultipleMode(false)
        } else if (v == binding.sttTipLayout) {
            // The transcription tip does nothing unless a transcription is running. It then
            // scrolls to the online loop's current item or, failing that, to the local model's
            // record.
            if (!FileSttOnline.getInstance().isSemanticRunning && !FileSttModel.getInstance().isStart) {
                return
            }
            val item = FileSttOnline.getInstance().currentLoop
            if (item != null) {
                locateRecord(item.sn, item.recordId)
            } else {
                val record = FileSttModel.getInstance().recordFiles
                if (record != null) {
                    locateRecord(record.sn, record.sessionId)
                }
            }
        } else if (v == binding.recordTipLayout) {
            // During a real-time recording the tip opens the recording screen. Otherwise it
            // scrolls to the file being synced, including the one left after a global pause.
            if (SyncRecordUtils.getInstance().isStarted) {
                SyncRecordActivity.open(context!!)
            } else {
                Logger.info(logTag, "listLocationSyncing")
                if (BleFileSyncManager.getInstance().isSyncing() || isPauseSyncAll) {
                    val file =
                        BleFileSyncManager.getInstance().currentFile
                    if (file != null) {
                        val index: Int = mAdapter.indexOfFile(file)
                        if (index >= 0) {
                            binding.recyclerView.smoothScrollToPosition(index)
                        }
                    }
                }
            }
        } else if (v == binding.syncAllOpBtn) {
            if (SyncRecordUtils.getInstance().isStarted) {
                //停止当前实时录音
                SyncRecordUtils.getInstance().stopRecord()
            } else {
                // While syncing, this button pauses everything. It sets the shared pause flag,
                // marks the current row as paused and stops the file. startSync then does nothing
                // until the flag is cleared.
                if (BleFileSyncManager.getInstance().isSyncing()) {
                    Logger.info(logTag, "--- pause sync all ---")
                    isPauseSyncAll = true
                    val file =
                        BleFileSyncManager.getInstance().currentFile
                    if (file != null) {
                        val index: Int = mAdapter.indexOfFile(file)
                        if (index >= 0) {
                            (mAdapter.getViewByPosition(index, R.id.right_icon) as AppCompatImageView?)?.setImageResource(R.mipmap.sync_status_pause)
                            (mAdapter.getViewByPosition(index, R.id.tv_abstract) as AppCompatTextView?)?.text = getString(R.string.pauseSync)
                        }
                    }
                    BleFileSyncManager.getInstance().stopSyncFile()
                    if (!LogBuilder.isDisabled()) {
                        ThreadUtil.runOnThread(AddPauseSyncFileCountTask, "addPauseSyncFileCount")
                    }
                } else {
                    Logger.info(logTag, "--- resume sync all ---")
                    isPauseSyncAll = false
                    // Resuming clears per-file pauses too, then reloads locally. The reload ends
                    // in showEmptyState, which calls startSync.
                    mAdapter.waitingFiles.clear()
                    refreshData(false)
                }
            }
        } else if (v == binding.actionButton) {
            // Stop button for a running transcription.
            if (FileSttOnline.getInstance().isSemanticRunning || FileSttModel.getInstance().isStart) {
                FileSttModel.getInstance().stop()
            }
        }
    }

    /**
     * Persists the global pause flag so that onActivityCreated can restore it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("isPauseSync", isPauseSyncAll)
        super.onSaveInstanceState(outState)
    }

    /**
     * Rebuilds the tip bar on the main thread from the current state. Recording shows the elapsed
     * recording time. An empty queue hides the bar. Otherwise it shows the queue size, with the
     * current position and a stop button while a queued file syncs, or a sync-all button when
     * idle. Without any connection both tips are hidden.
     */
    @SuppressLint("SetTextI18n")
    private fun updateTipLayout() {
        ThreadUtil.runOnMainThread {
            if (bleAgent.isConnected() || wifiAgent.isConnected()) {
                if (SyncRecordUtils.getInstance().isStarted) {
                    binding.sttTipLayout.visibility = View.GONE
                    binding.recordTipLayout.visibility = View.VISIBLE
                    binding.syncAllOpBtn.text = getString(R.string.stopRecord)
                    // recordProgress is formatted as HH:mm:ss in GMT, so it reads as elapsed time
                    // rather than clock time.
                    binding.recordTipText.text =
                        getString(R.string.recording) + " " + formatTimeGmt(
                            "HH:mm:ss",
                            SyncRecordUtils.getInstance().recordProgress
                        )
                } else if (mAdapter.cachedFiles.isEmpty()) {
                    binding.recordTipLayout.visibility = View.GONE
                } else {
                    // The transcription tip's visibility is left unchanged on this path.
                    binding.recordTipLayout.visibility = View.VISIBLE
                    binding.recordTipText.text =
                        if (BleFileSyncManager.getInstance().isSyncing() && mAdapter.cachedFiles.contains(
                                BleFileSyncManager.getInstance().currentFile
                            )) {
                            // Sync speed is shown only while a queued file is syncing and the
                            // show_sync_speed_switch setting (default true) is on.
                            binding.syncSpeedText.visibility =
                                if (PenConfig.requireInstance().getAsBoolean(
                                        "show_sync_speed_switch",
                                        true
                                    )
                                ) {
                                    View.VISIBLE
                                } else {
                                    View.GONE
                                }
                            binding.syncAllOpBtn.text = getString(R.string.allStop)
                            // Arguments are the queue size, then the 1-based position of the
                            // current file. With 5 queued and the current one at index 2, they are
                            // 5 and 3.
                            getString(
                                R.string.syncingIndexTip,
                                mAdapter.cachedFiles.size,
                                mAdapter.cachedFiles.indexOf(BleFileSyncManager.getInstance().currentFile) + 1
                            )
                        } else {
                            binding.syncSpeedText.visibility = View.GONE
                            binding.syncAllOpBtn.text = getString(R.string.allSync)
                            getString(R.string.syncListTip, mAdapter.cachedFiles.size)
                        }
                }
            } else {
                binding.recordTipLayout.visibility = View.GONE
                binding.sttTipLayout.visibility = View.GONE
            }
        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Builds the list: the adapter with this fragment as item listener, a divider decoration,
     * refresh colours and click listeners. It then subscribes the fragment to SyncEventBus,
     * keeping the subscription in disposable.
     */
    override fun onViewReady() {
        Logger.info(logTag, "initView init pause sync")
        // Resets the shared pause flag whenever the view is built. onActivityCreated may set it
        // again from saved state.
        isPauseSyncAll = false

        mAdapter = RecordListAdapter(context!!)
        mAdapter.itemListener = this
        binding.recyclerView.setLayoutManager(
            WrapContentLinearLayoutManager(
                requireActivity()
            )
        )
        val dividerBuilder = DividerBuilder(1)
        dividerBuilder.drawable = R.drawable.divider
        dividerBuilder.showSideDividers = true
        // The divider's move and swipe callbacks are no-ops.
        dividerBuilder.itemListener = EmptyItemListener()
        binding.recyclerView.addItemDecoration(dividerBuilder.build())
        mAdapter.bindToRecyclerView(binding.recyclerView)
        // The list's own state is not saved. Contents are always reloaded through refreshData.
        binding.recyclerView.isSaveEnabled = false
        // Zero change duration, together with disabled change animations below, keeps the frequent
        // progress updates from making rows flicker.
        binding.recyclerView.itemAnimator?.changeDuration = 0
        //关闭条目刷新时的闪烁动画
        (binding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        binding.refreshLayout.setOnRefreshListener(this)
        binding.refreshLayout.setColorSchemeResources(
            R.color.Grey900,
            R.color.Deep_Orange900,
            R.color.Orange700,
            R.color.YellowA700,
            R.color.GreenA700,
            R.color.Red900,
            R.color.Purple600,
            R.color.Deep_Purple900
        )
        binding.confirmButton.setOnClickListener(this)
        binding.moreButton.setOnClickListener(this)
        binding.cancelButton.setOnClickListener(this)
        binding.recordTipLayout.setOnClickListener(this)
        binding.syncAllOpBtn.setOnClickListener(this)
        binding.actionButton.setOnClickListener(this)
        //注册事件总线监听
        binding.sttTipLayout.setOnClickListener(this)
        // The base class holds the subscription as disposable. Events reach onRxBusEvent through
        // FragmentBusSubscriber.
        disposable = SyncEventBus.INSTANCE.subject.subscribe(FragmentBusSubscriber(this))
    }

    /**
     * Forces a fresh device refresh. It shows the spinner, cancels the timeout and clears
     * isRefreshing first, so the guard in refreshData cannot swallow the call.
     */
    override fun hideLoading() {
        ThreadUtil.runOnMainThread { binding.refreshLayout.isRefreshing = true }
        refreshTimeoutHandler.removeMessages(1)
        isRefreshing = false
        refreshData(true)
    }

    /**
     * Stores the sort choice under allRecordListSortType (0 for create time, 1 for modify time)
     * and re-sorts the adapter. A call with the current setting does nothing. Only switching to
     * type 1 is counted in statistics.
     */
    fun setSortType(createTimeSort: Boolean) {
        //0:按创建时间排序 1:按修改时间排序
        val oldCreateTimeSort = ConfigManager.getInstance().allRecordSortType == 0
        if (oldCreateTimeSort == createTimeSort) {
            return
        }
        if (!createTimeSort) {
            if (!LogBuilder.isDisabled()) {
                ThreadUtil.runOnThread(SortStatistics, "addUpdateTimeSortCount")
            }
        }
        ConfigManager.getInstance().saveIntConfig("allRecordListSortType", if (createTimeSort) 0 else 1)
        mAdapter.switchCreateTimeSort(createTimeSort)
    }

    /**
     * Keeps the select-all button label in step with the adapter's selection.
     */
    override fun onSelectionChanged() {
        if (mAdapter.isAllSelected()) {
            binding.confirmButton.setText(R.string.allUnSelect)
        } else {
            binding.confirmButton.setText(R.string.allSelect)
        }
    }

    /**
     * Called for several connection states from showDevice. It hides the recording tip, reloads
     * the local list and stops any running sync.
     */
    override fun showLoading() {
        binding.recordTipLayout.visibility = View.GONE
        refreshData(false)
        BleFileSyncManager.getInstance().stopSync()
    }

    /**
     * Handles taps inside a row: delete, rename, open, sync toggle, share and star. Outside edit
     * mode, taps within 1000 ms of the last click, or while isClickBusy is set, are ignored.
     * isClickBusy is cleared at the end of this method, before any dialog callback runs.
     */
    override fun onItemChildClick(
        view: View,
        position: Int,
        recordFiles: RecordFiles
    ) {
        //防快速点击，编辑模式下不限制
        if (isClickBusy || System.currentTimeMillis() - lastClickTime < 1000) {
            if (!mAdapter.isEditMode) {
                return
            }
        }
        lastClickTime = System.currentTimeMillis()
        isClickBusy = true
        when (view.id) {
            R.id.delete_btn -> {
                val dialog = ConfirmDialog()
                dialog.setMessage(getString(R.string.ensureDelete))
                dialog.setNegativeText(getString(R.string.cancel))
                dialog.setPositiveButton(
                    getString(R.string.ok),
                    DialogButtonListener<DialogBase<*>> { parent, _, _ ->
                        parent.dismiss()
                        Analytics.addDeleteRecord()
                        //当删除文件时，如果正在同步文件，那么就先中断同步
                        if (BleFileSyncManager.getInstance().currentFile == recordFiles) {
                            BleFileSyncManager.getInstance().stopSyncFile()
                        }
                        if ((parent as ConfirmDialog).isChecked()) {
                            // With the device option checked, the local delete is deferred.
                            // showFile deletes pendingDeleteFile once the device answers with
                            // status 0.
                            pendingSync = true
                            pendingDeleteFile = recordFiles
                            //请求设备删除该文件
                            mPresenter?.onTimeUpdate(recordFiles.sessionId)
                        } else if (RecordFilesDao.delete(recordFiles)) {
                            if (FileSttModel.getInstance().isStart || FileSttOnline.getInstance().isSemanticRunning) {
                                val currentRecord: RecordFiles? = FileSttModel.getInstance().recordFiles
                                if (currentRecord?.sn == recordFiles.sn
                                    && currentRecord.sessionId == recordFiles.sessionId) {
                                    FileSttModel.getInstance().stop()
                                }
                            }
                            if (mAdapter.cachedFiles.remove(recordFiles)) {
                                updateTipLayout()
                            }
                            mAdapter.waitingFiles.remove(recordFiles)
                            // Looks the row up again, since the list may have shifted while the
                            // dialog was open.
                            mAdapter.removeItem(mAdapter.indexOfFile(recordFiles))
                        } else {
                            showNoticeToast(getString(R.string.localFileDeleteFail))
                        }
                    })
                // The device option appears only when the record belongs to the connected device:
                // BLE outside USB mode, or WiFi.
                if (bleAgent.isConnected() && recordFiles.sn == bleAgent.device?.serialNumber
                    && !bleAgent.isUsbState || wifiAgent.isConnected() && recordFiles.sn == wifiAgent.userId) {
                    dialog.setCheckOption(true, getString(R.string.deleteDeviceRecordFile))
                }
                dialog.show(this)
            }
            R.id.edit_title_btn -> {
                val dialog = EditTitleDialog()
                dialog.setTitle(getString(R.string.editTitle))
                dialog.setMaxLength(-1)
                dialog.setHint(getString(R.string.inputTitleHint))
                // Prefills the record's digest, or its title when the digest is blank. The new
                // name and row position go to RenameDialogCallback.
                dialog.inputText = if (recordFiles.digest.isBlank()) recordFiles.title else recordFiles.digest
                dialog.autoFocus = true
                dialog.setNegativeText(getString(R.string.cancel))
                dialog.setPositiveButton(getString(R.string.finish),
                    RenameDialogCallback(
                        this@RecordListFragment,
                        recordFiles,
                        position
                    )
                )
                dialog.show(this)
            }
            R.id.item_content_layout -> {
                // In edit mode a tap toggles the row's checkbox view. The row is skipped if it is
                // not currently laid out.
                if (mAdapter.isEditMode) {
                    val checkBox =
                        mAdapter.getViewByPosition(
                            position,
                            R.id.checkbox
                        ) as AppCompatCheckBox?
                    if (checkBox != null) {
                        // Outside edit mode, only records whose synced file exists open in the
                        // recording screen, which receives the current sort type.
                        checkBox.isChecked = !checkBox.isChecked
                    }
                } else if (SyncStateChecker.exists(recordFiles.filePath)) {
                    //同步完成的文件才能打开
                    Logger.info(logTag, "click item:$position recordFiles:$recordFiles")
                    SyncRecordActivity.open(
                        context!!,
                        true, recordFiles,
                        ConfigManager.getInstance().allRecordSortType
                    )
                } else {
                    showWarningToast(getApp().getString(R.string.syncFileUnfinish))
                }
            }
            // Per-row sync button. It is unavailable during a real-time recording and in USB mode.
            R.id.right_op_layout -> {
                if (!SyncRecordUtils.getInstance().isStarted) {
                    if (bleAgent.isUsbState) {
                        showWarningToast(getString(R.string.uDiskModeNoSpaceManager))
                        Logger.info(logTag, "isUsbState startSync miss")
                    } else if (BleFileSyncManager.getInstance().isSyncing()) {
                        //当正在同步时，更新暂停的条目
                        val syncingFile = BleFileSyncManager.getInstance().currentFile
                        if (syncingFile != null) {
                            val index: Int = mAdapter.indexOfFile(syncingFile)
                            if (index >= 0) {
                                (mAdapter.getViewByPosition(index, R.id.right_icon) as AppCompatImageView?)?.setImageResource(R.mipmap.sync_status_pause)
                                (mAdapter.getViewByPosition(index, R.id.tv_abstract) as AppCompatTextView?)?.text = getString(R.string.pauseSync)
                            }
                        }
                        if (syncingFile != null) {
                            // The interrupted file is parked in waitingFiles, so startSync will
                            // not pick it up again until resume-all clears the list.
                            mAdapter.waitingFiles.add(syncingFile)
                        }
                        // Tapping the syncing row pauses it. Tapping any other row switches the
                        // sync to that file.
                        if (syncingFile == recordFiles) {
                            //当点击暂停时
                            BleFileSyncManager.getInstance().stopSyncFile()
                            if (!LogBuilder.isDisabled()) {
                                ThreadUtil.runOnThread(AddPauseSyncFileCountTask, "addPauseSyncFileCount")
                            }
                        } else {
                            //切换为立即同步点击的文件
                            BleFileSyncManager.getInstance().startSync(recordFiles)
                            if (!LogBuilder.isDisabled()) {
                                ThreadUtil.runOnThread(AddResumeSyncFileCountTask, "addResumeSyncFileCount")
                            }
                        }
                    } else {
                        if (!LogBuilder.isDisabled()) {
                            ThreadUtil.runOnThread(AddResumeSyncFileCountTask, "addResumeSyncFileCount")
                        }
                        // Starts the tapped file directly, without startSync's serial or
                        // waiting-list checks.
                        BleFileSyncManager.getInstance().startSync(recordFiles)
                    }
                } else {
                    showDefaultToast(getString(R.string.recordingRetryTip))
                }
            }
            R.id.share_btn -> {
                if (SyncStateChecker.exists(recordFiles.filePath)) {
                    RecordUtils.showShareMenu(recordFiles)
                } else {
                    showWarningToast(getString(R.string.syncFileUnfinish))
                }
            }
            R.id.star_btn -> {
                // Toggles the star in place, persists it and redraws the row at the tapped
                // position.
                recordFiles.isStar = !recordFiles.isStar
                if (recordFiles.isStar) {
                    Analytics.addCollectionCount()
                }
                RecordFilesDao.updateStarred(recordFiles)
                mAdapter.replaceFile(position, recordFiles)
            }
            else -> {}
        }
        isClickBusy = false
    }

    /**
     * Scrolls to the row with this serial and session. When no row matches, it only logs a
     * warning.
     */
    fun locateRecord(sn: String, session: Long) {
        Logger.info(logTag, "listLocationStt")
        val index: Int = mAdapter.findPosition(
            sn,
            session
        )
        if (index >= 0) {
            binding.recyclerView.smoothScrollToPosition(index)
        } else {
            Logger.warn(logTag, "listLocationStt indexOf:$index form sn:$sn sessionId:$session")
        }
    }

    //设备连接状态
    override fun showDevice(bluetoothStatus: ConnectionState) {
        // Dispatches on the connection state's position. Positions 0, 1, 4, 5 and 8 stop syncing
        // and reload the local list. Position 7 forces a device refresh, but only for a bound
        // device.
        when (bluetoothStatus.ordinal) {
            0, 1, 4, 5, 8 -> {
                showLoading()
            }
            7 -> {
                val boundAddress =
                    AutoConnectManager.getInstance().boundAddresses
                // When no device is present the empty address is looked up, so the refresh runs
                // only if the bound list contains an empty string.
                if (boundAddress.contains(
                        bleAgent.device?.address ?: ""
                    )
                ) {
                    hideLoading()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Reacts to the device's state reply. When the device reports USB mode during a sync, the
     * syncing row is put back to waiting, with its duration shown again, and the whole sync is
     * stopped.
     */
    override fun showRecord(stateRsp: GetStateRsp) {
        Logger.info(logTag, "deviceStatusRsp:$stateRsp")
        //设备进入U盘模式时停止当前同步
        if (stateRsp.usbState && BleFileSyncManager.getInstance().isSyncing()) {
            val syncingFile =
                BleFileSyncManager.getInstance().currentFile
            if (syncingFile != null) {
                val index =
                    mAdapter.indexOfFile(syncingFile)
                if (index >= 0) {
                    (mAdapter.getViewByPosition(
                        index,
                        R.id.right_icon
                    ) as AppCompatImageView?)?.setImageResource(
                        R.mipmap.sync_status_wait
                    )
                    (mAdapter.getViewByPosition(
                        index,
                        R.id.right_text
                    ) as AppCompatTextView?)?.text =
                        RecordUtils.formatDuration(
                            syncingFile.duration
                        )
                    (mAdapter.getViewByPosition(
                        index,
                        R.id.tv_abstract
                    ) as AppCompatTextView?)?.text =
                        getString(R.string.waitSync)
                }
            }
            BleFileSyncManager.getInstance().stopSync()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun releaseViews() {
    }

    /**
     * Divider listener whose move and swipe callbacks do nothing.
     */
    class EmptyItemListener : ItemDividerListener {
        override fun onItemMoved(view: View, i: Int, i1: Int) {
        }

        override fun onItemSwiped(view: View, i: Int, i1: Int) {
        }
    }

    /**
     * isPauseSyncAll lives in the companion object, so it is shared by every instance of this
     * fragment. It survives view recreation until onViewReady resets it.
     */
    companion object {
        /**
         * 是否已手动暂停全部同步
         */
        var isPauseSyncAll = false
    }
}

/*
 * Shows the connected BLE device's storage and recorded files, and deletes files one at a time, as
 * a batch of selected files, or all at once. onViewReady asks the connection presenter for
 * storage, and onSettingsResult shows free time and space and then calls onRefresh. onRefresh
 * requests the file list, which onFilesLoaded sorts into BleFileAdapter. A batch delete is a loop
 * driven by deleteInProgress and currentFile: each SyncRecFileDelRsp reaching onVersionResult
 * removes currentFile and passes the next selected file to showFreeSpace. The loop ends when the
 * selection empties or a reply fails. When every file is selected, one command is sent instead,
 * and its ClearRecordFileRsp ends in onGattResult.
 */
package com.torsatec.recordpen.ui.activity

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.BaseStoragePresenter
import app.account.ClearFilesErrorHandler
import app.account.ClearFilesResultHandler
import app.account.ListEventHandler
import app.account.ListSyncListener
import app.account.FileListView
import app.account.PenConnectionPresenter
import app.account.StorageEventHandler
import app.account.StatusEventHandler
import app.ui.adapter.list.BleFileAdapter
import app.ui.adapter.list.BleFileTimeComparator
import app.ble.agent.QueryResultCallback
import app.ble.agent.ReplyResultAdapter
import app.ble.command.GetStatusCommand
import app.ble.filesync.BleFileSyncManager
import app.ble.protocol.sync.ClearRecordFileRsp
import app.ble.protocol.sync.Response
import app.ble.protocol.sync.StorageRsp
import app.ble.protocol.sync.SyncRecFileDelRsp
import app.dialog.choice.bottom.ConfirmDialog
import app.dialog.choice.bottom.DialogBase
import app.dialog.choice.bottom.DialogButtonListener
import app.export.ToastHelper
import app.log.Logger
import app.pen.util.SyncStateChecker
import app.pen.util.ThreadUtil
import app.ui.binding.RecordListBaseBinding2
import app.ui.decoration.ColorDividerDecoration
import app.util.AppUtils
import com.torsatec.penblesdk.entity.BleFile
import com.torsatec.record.pen.R
import com.torsatec.recordpen.base.BaseActivity
import com.torsatec.recordpen.ui.view.WrapContentLinearLayoutManager

class StorageManagerActivity : BaseActivity(), FileListView, SwipeRefreshLayout.OnRefreshListener,
    BleFileAdapter.FileItemListener, View.OnClickListener {
    override val layoutResId = R.layout.activity_storage_manager
    /**
     * Holds both the file list and the selection set. It is created in onViewReady, so a callback
     * arriving before that would hit an uninitialised lateinit.
     */
    lateinit var mAdapter: BleFileAdapter
    private val binding: RecordListBaseBinding2
        get() = viewBinding as RecordListBaseBinding2
    /**
     * True only while selected files are being deleted one by one. onVersionResult uses it to
     * choose between continuing the batch and the single-file branch, and clears it on failure or
     * once the selection is empty.
     */
    private var deleteInProgress = false
    /**
     * The file whose delete reply is awaited. It is set before each showFreeSpace call and cleared
     * once its row has been removed.
     */
    private var currentFile: BleFile? = null

    /**
     * Other methods cast the presenter to BaseStoragePresenter and then to PenConnectionPresenter,
     * so this must keep returning a PenConnectionPresenter.
     */
    override fun getPresenter(): Any {
        return PenConnectionPresenter(this)
    }

    /**
     * Called by pull-to-refresh, after the storage reply and after a clear-all. The spinner turned
     * on here is turned off again in onFilesLoaded.
     */
    override fun onRefresh() {
        binding.refreshLayout.isRefreshing = true
        (presenter as BaseStoragePresenter?)?.let {
            val connectionPresenter = it as PenConnectionPresenter
            // without a connection the view gets an empty (failed) result
            if (!connectionPresenter.bleClient.isConnected()) {
                connectionPresenter.view?.onFilesLoaded(null)
            } else {
                connectionPresenter.bleClient.queryFileList(
                    0L,
                    ListSyncListener(connectionPresenter),
                    ListEventHandler<Response>(connectionPresenter)
                )
            }
        }
    }

    /**
     * Called by the adapter when the selection changes, so the toggle button's label keeps
     * matching whether everything is selected.
     */
    override fun onSelectionChanged() {
        if (mAdapter.isAllSelected) {
            binding.selectAllBtn.setText(R.string.allUnSelect)
        } else {
            binding.selectAllBtn.setText(R.string.allSelect)
        }
    }

    override fun onClick(v: View) {
        if (v == binding.selectAllBtn) {
            // Deselecting clears the set and redraws every row so that each checkbox updates.
            if (mAdapter.isAllSelected) {
                mAdapter.selectedFiles.clear()
                mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount)
                binding.selectAllBtn.setText(R.string.allSelect)
            } else {
                mAdapter.selectedFiles.clear()
                // Select-all skips files whose ext is 0x01, so this button never puts those rows
                // into selectedFiles.
                for (bf in mAdapter.files) {
                    if (bf.ext == 0x01) {
                        continue
                    }
                    mAdapter.selectedFiles.add(bf)
                }
                mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount)
                binding.selectAllBtn.setText(R.string.allUnSelect)
            }
        } else if (v == binding.deleteBtn) {
            // An empty selection only gets a toast. Otherwise the confirm message is formatted
            // with the selection size, e.g. 3 selected files formats it with 3.
            if (!mAdapter.selectedFiles.isEmpty()) {
                val cd = ConfirmDialog()
                cd.setMessage(getString(R.string.ensureDeleteItme, mAdapter.selectedFiles.size))
                cd.setCancelText(getString(R.string.cancel))
                cd.setOkButton(getString(R.string.ok), object : DialogButtonListener<DialogBase<*>> {
                    override fun onClick(dialog: DialogBase<*>, which: Int, data: Any?) {
                        dialog.dismiss()
                        showLoading(getString(R.string.deleting), null)
                        // With everything selected, a single clear command replaces the per-file
                        // loop.
                        if (mAdapter.isAllSelected) {
                            (presenter as BaseStoragePresenter?)?.let {
                                val connectionPresenter = it as PenConnectionPresenter
                                val resultHandler = ClearFilesResultHandler(connectionPresenter)
                                val errorHandler = ClearFilesErrorHandler(connectionPresenter)
                                // report a failure right away when the command could not be sent
                                if (!connectionPresenter.bleClient.commandSender.send(
                                        intArrayOf(104),
                                        GetStatusCommand().packHead(),
                                        ReplyResultAdapter(resultHandler),
                                        QueryResultCallback(errorHandler)
                                    )
                                ) {
                                    resultHandler.onResult(false)
                                }
                            }
                        } else {
                            // Starts the batch with the first selected file; onVersionResult then
                            // removes it from the selection and picks the next one.
                            deleteInProgress = true
                            currentFile = mAdapter.selectedFiles[0]
                            // When the sync manager is working on the same session id, its sync is
                            // stopped first. A null or different file leaves it running.
                            if (BleFileSyncManager.getInstance()
                                    .currentFile != null && BleFileSyncManager.getInstance()
                                    .currentFile!!.sessionId == currentFile!!.sessionId
                            ) {
                                BleFileSyncManager.getInstance().stopSyncFile()
                            }
                            (presenter as BaseStoragePresenter?)?.showFreeSpace(currentFile!!.sessionId)
                        }
                    }
                })
                cd.show(this)
            } else {
                AppUtils.showDefaultToast(getString(R.string.noneSelectDeleteItem))
            }
        } else if (v == binding.cancelBtn) {
            setMultipleSelectMode(false)
        }
    }

    /**
     * Entering select mode disables pull-to-refresh and shows the select-all, delete and cancel
     * bar. Leaving it clears the selection and hides the bar. Calling with the current mode does
     * nothing.
     */
    fun setMultipleSelectMode(mode: Boolean) {
        if (mAdapter.selectMode == mode) return
        binding.refreshLayout.isEnabled = !mode
        if (!mode) {
            mAdapter.selectedFiles.clear()
        }
        if (mAdapter.selectMode != mode) {
            mAdapter.selectMode = mode
            mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount)
        }
        if (mode) {
            binding.selectAllBtn.setText(R.string.allSelect)
            binding.multipleOpLayout.visibility = View.VISIBLE
        } else {
            binding.multipleOpLayout.visibility = View.GONE
        }
    }

    /**
     * The title's right icon, set to a delete icon in onViewReady, switches the list into
     * multi-select mode.
     */
    override fun onClickRight(view: View) {
        super.onClickRight(view)
        setMultipleSelectMode(true)
    }

    override fun getLayoutId(): Int {
        return layoutResId
    }

    /**
     * Builds the list around an empty adapter and wires the buttons. It then queries storage under
     * a loading dialog; cancelling the dialog closes the activity, and onSettingsResult dismisses
     * it.
     */
    override fun onViewReady() {
        setupTitle(binding.titleView, getString(R.string.deviceSpaceManager))
        binding.titleView.setRightIcon(R.drawable.ic_delete_black)
        val list: MutableList<BleFile> = ArrayList()
        mAdapter = BleFileAdapter(list)
        mAdapter.listener = this
        val layoutManager = WrapContentLinearLayoutManager(this)
        binding.recyclerView.setLayoutManager(layoutManager)
        binding.recyclerView.addItemDecoration(
            ColorDividerDecoration(
                resources.getColor(R.color.Grey400, theme)
            )
        )
        binding.recyclerView.adapter = mAdapter
        // The RecyclerView saves no state of its own, so its rows come only from the file list
        // loaded here.
        binding.recyclerView.isSaveEnabled = false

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
        binding.selectAllBtn.setOnClickListener(this)
        binding.deleteBtn.setOnClickListener(this)
        binding.cancelBtn.setOnClickListener(this)
        showLoading(getString(R.string.getStorage),
            DialogInterface.OnCancelListener { finish() })

        (presenter as BaseStoragePresenter?)?.let {
            val connectionPresenter = it as PenConnectionPresenter
            connectionPresenter.bleClient.queryStorage(
                StatusEventHandler(connectionPresenter),
                StorageEventHandler<Response>(connectionPresenter)
            )
        }
    }

    /**
     * Handles row events from the adapter. The row's delete button deletes that one file after
     * confirmation, and tapping a row in select mode toggles its checkbox.
     */
    override fun onItemAction(view: View, pos: Int, bleFile: BleFile) {
        when (view.id) {
            R.id.delete_btn -> {

                val cd = ConfirmDialog()
                cd.setMessage(getString(R.string.ensureDelete))
                cd.setCancelText(getString(R.string.cancel))
                cd.setOkButton(
                    getString(R.string.ok),
                    object : DialogButtonListener<DialogBase<*>> {
                        override fun onClick(dialog: DialogBase<*>, which: Int, data: Any?) {
                            dialog.dismiss()
                            showLoading(
                                getString(R.string.deleting),
                                null
                            )
                            // deleteInProgress is left as it is, so when no batch is running the
                            // reply goes through the single-file branch of onVersionResult.
                            currentFile = bleFile
                            if (BleFileSyncManager.getInstance()
                                    .currentFile != null && BleFileSyncManager.getInstance()
                                    .currentFile!!.sessionId == currentFile!!.sessionId
                            ) {
                                BleFileSyncManager.getInstance().stopSyncFile()
                            }
                            (presenter as BaseStoragePresenter?)?.showFreeSpace(bleFile.sessionId)
                        }
                    })
                cd.show(this@StorageManagerActivity)
            }
            R.id.item_content_layout -> if (mAdapter.selectMode) {
                // The checkbox is found by its tag, checkTagPrefix plus the session id. If that
                // row is not currently laid out, findViewWithTag returns null and nothing happens.
                val cb = binding.recyclerView.findViewWithTag<AppCompatCheckBox>(
                    mAdapter.checkTagPrefix.toString() + bleFile.sessionId
                )
                cb?.toggle()
            }
            else -> {}
        }
    }

    /**
     * Handles the storage reply. Loading is dismissed and the file list refreshed even when the
     * reply is null, in which case only a failure toast is added.
     */
    override fun onSettingsResult(storageRsp: StorageRsp?) {
        dismissLoading()
        onRefresh()
        if (null == storageRsp) {
            ToastHelper.getInstance().showToast(getString(R.string.getStorageFail))
            return
        }
        // duration is integer-divided by 60000 and then split by 60; e.g. 5,400,000 gives 90,
        // which is formatted as 1 and 30.
        val recordFreeTime = storageRsp.duration / (60 * 1000)
        binding.recordFreeTime.text = getString(
            R.string.recordFreeTimeTip,
            recordFreeTime / 60,
            recordFreeTime % 60
        )
        binding.freeStorage.text =
            getString(
                R.string.storageFreeInfo,
                SyncStateChecker.formatFileSize(storageRsp.total),
                SyncStateChecker.formatFileSize(storageRsp.free)
            )
    }

    /**
     * Every view change is posted with runOnUiThread, so this can be called from any thread. A
     * null list only shows a failure toast and keeps the current rows.
     */
    override fun onFilesLoaded(files: List<BleFile>?) {
        runOnUiThread { binding.refreshLayout.isRefreshing = false }
        if (null == files) {
            AppUtils.showNoticeToast(getString(R.string.getFileListFail))
            return
        }

        runOnUiThread {
            mAdapter.files.clear()
            mAdapter.files.addAll(files)
            // The whole list is replaced and then sorted with BleFileTimeComparator, so stale
            // entries and any earlier order are dropped.
            mAdapter.files.sortWith(
                BleFileTimeComparator
            )

            mAdapter.notifyDataSetChanged()
            // no file, means no file need to delete
            binding.titleView.setRightVisibility(if (files.size > 0) View.VISIBLE else View.GONE)
        }
    }

    /**
     * Handles each per-file delete reply, for both the single-file path and the batch path.
     */
    override fun onVersionResult(result: SyncRecFileDelRsp?) {
        dismissLoading()
        // failed
        if (null == result) {
            deleteInProgress = false
            AppUtils.showNoticeToast(getString(R.string.deviceFileDeleteFail))
            return
        }
        // Status 0 is success. 1, 2 and 3 each get their own toast text, and any other value gets
        // the generic failure toast.
        when (result.status) {
            0x00 -> {}
            0x01 -> AppUtils.showNoticeToast(getString(R.string.deviceRecordFileNotDeleted))
            0x02 -> AppUtils.showNoticeToast(getString(R.string.deviceStarFileNotDeleted))
            0x03 -> AppUtils.showNoticeToast(getString(R.string.devicePlayFileNotDeleted))
            else -> AppUtils.showNoticeToast(getString(R.string.deviceFileDeleteFail))
        }
        // Any non-zero status stops a batch but leaves the remaining files selected and select
        // mode on.
        if (result.status != 0) {
            Logger.warn(
                tag,
                "deleteDeviceRecordFile Fail: $currentFile"
            )
            deleteInProgress = false
            return
        }

        if (deleteInProgress) {
            currentFile?.let {
                mAdapter.selectedFiles.remove(it)
                // The row is removed only when its position is below itemCount.
                val idx = mAdapter.positionOf(it)
                if (mAdapter.itemCount > idx) {
                    mAdapter.files.removeAt(idx)
                    mAdapter.notifyItemRemoved(idx)
                }
                currentFile = null

                // 如果删除完成了
                if (mAdapter.selectedFiles.isEmpty()) {
                    // The batch is done: the flag is cleared, select mode is left, and a
                    // completion toast is posted to the main thread.
                    deleteInProgress = false
                    setMultipleSelectMode(false)
                    ThreadUtil.runOnMainThread {
                        AppUtils.showCustomToast(
                            getString(R.string.deleteComplete)
                        )
                    }

                } else {
                    // Otherwise the next selected file becomes currentFile and goes through the
                    // same stop-sync check and showFreeSpace call as the first file.
                    currentFile = mAdapter.selectedFiles[0]
                    if (BleFileSyncManager.getInstance()
                            .currentFile != null && BleFileSyncManager.getInstance()
                            .currentFile!!.sessionId == currentFile!!.sessionId
                    ) {
                        BleFileSyncManager.getInstance().stopSyncFile()
                    }
                    (presenter as BaseStoragePresenter?)?.showFreeSpace(currentFile!!.sessionId)
                }
            }
        } else {
            // 单一文件删除成功
            AppUtils.showErrorToast(getString(R.string.deleteSuccess))
            // currentFile must already be set here; onItemAction sets it before the single-file
            // request.
            val idx = mAdapter.positionOf(currentFile!!)
            if (mAdapter.itemCount > idx) {
                mAdapter.files.removeAt(idx)
                mAdapter.notifyItemRemoved(idx)
            }
            currentFile = null
        }
    }

    /**
     * Handles the clear-all reply. A null reply shows a failure toast and keeps select mode.
     * Otherwise select mode ends, a completion toast is shown and the list is reloaded through
     * onRefresh.
     */
    override fun onGattResult(result: ClearRecordFileRsp?) {
        dismissLoading()
        if (null == result) {
            AppUtils.showNoticeToast(getString(R.string.deleteFail))
        } else {
            setMultipleSelectMode(false)
            ThreadUtil.runOnMainThread { AppUtils.showCustomToast(getString(R.string.deleteComplete)) }
            runOnUiThread { onRefresh() }
        }
    }
}

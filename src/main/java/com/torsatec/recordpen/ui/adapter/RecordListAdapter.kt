/*
 * Shows record files in a RecyclerView as rows grouped under month headers, and binds each row's
 * sync and transcription status. The datas list mixes header rows and detail rows, and every
 * header row also carries the record of the first file in its group. updateDataList turns a flat
 * list into grouped rows and chooses between a full refresh and row-level notifications.
 * removeItem and moveFileToTop edit datas in place so that no header is left without a row.
 * Notifications are posted through ThreadUtil.runOnMainThread, while datas changes on whichever
 * thread calls the method.
 */
package com.torsatec.recordpen.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.listkit.adapter.span.HeaderSpanSizeLookup
import app.ble.agent.BleAgent2
import app.wifi.BleStateMonitor
import com.torsatec.record.pen.R
import app.ble.filesync.BleFileSyncManager
import com.torsatec.record.pen.core.bean.db.RecordFiles
import app.db.RecordFilesDao
import app.log.Logger
import recordsync.SyncRecordUtils
import app.stt.online.FileSttModel
import app.stt.online.FileSttOnline
import app.stt.online.OfflineSttQueue
import app.pen.util.AutoConnectManager
import app.pen.util.ConfigManager
import app.pen.util.formatTime
import app.pen.util.formatTimeGmt
import app.pen.util.SyncStateChecker
import app.pen.util.ThreadUtil
import app.ui.binding.RecordItemBinding2 as ViewItemRecordBinding
import app.ui.binding.BaseTextViewBinding as ViewItemRecordHeardBinding
import app.ui.adapter.list.RecordFilesCheckListener
import app.ui.adapter.list.RecordFilesComparator
import com.torsatec.recordpen.ui.view.SwipeMenuLayout
import app.export.RecordUtils
import app.util.AppUtils
import java.io.File
import java.util.Collections

/**
 * datas is handed to the base adapter as its data list, so every edit made here is what the base
 * adapter renders. The initial sort mode comes from the config: a stored sort type of 0 means
 * sorting by create time.
 */
class RecordListAdapter(
    private val context: Context,
    val datas: MutableList<FileItem> = Collections.synchronizedList(mutableListOf()),
    private val isReadOnly: Boolean = false,
    var sortByCreateTime: Boolean = ConfigManager.getInstance().allRecordSortType == 0
) : BaseMultiItemQuickAdapter<RecordListAdapter.FileItem, RecordListAdapter.Holder>(datas), BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Gets onDataChanged after removeItem, refreshFiles and replaceFile, and gets every child
     * click that has a record behind it.
     */
    var itemListener: ItemOperationListener? = null
    /**
     * When true, convert shows checkboxes and turns off swiping; change it through setSelectMode
     * so that rows rebind.
     */
    var isEditMode = false
    private val tag = "RecordListAdapter"
    /**
     * When false, convert shows detail rows in the non-clickable status layout even when no manual
     * sync is running.
     */
    var canOperate = true
    /**
     * Holds the files ticked in edit mode. It is cleared when edit mode ends, rebuilt by
     * selectAllFiles, and loses a file when removeItem drops that file's row.
     */
    val selectedFiles = Collections.synchronizedList(mutableListOf<RecordFiles>())
    val cachedFiles = Collections.synchronizedList(mutableListOf<RecordFiles>())
    /**
     * When connected, a file in this list, or the one BleFileSyncManager is handling, shows
     * syncing or paused instead of waiting.
     */
    val waitingFiles = Collections.synchronizedList(mutableListOf<RecordFiles>())

    /**
     * Registers one layout per view type, and the adapter handles its own child clicks through
     * onItemChildClick.
     */
    init {
        addItemType(ItemType.TIME_TITLE, R.layout.view_item_record_heard)
        addItemType(ItemType.RECORD_DETAIL, R.layout.view_item_record)
        setOnItemChildClickListener(this)
    }

    /**
     * Builds a new list on each read, holding only the detail rows' records in display order, so
     * callers can sort or change it without touching datas.
     */
    val fileList: MutableList<RecordFiles>
        get() {
            val files = mutableListOf<RecordFiles>()
            datas.forEach {
                if (it.itemType != ItemType.TIME_TITLE) {
                    files.add(it.recordFile)
                }
            }
            return files
        }

    /**
     * Looks the file up by its sn and sessionId, not by object identity.
     */
    fun indexOfFile(files: RecordFiles): Int {
        return findPosition(files.sn, files.sessionId)
    }

    /**
     * The returned index counts header rows. A match needs both sn and sessionId. The result is -1
     * when no row matches.
     */
    fun findPosition(sn: String, sessionId: Long): Int {
        // Scans linearly and returns the first match.
        datas.forEachIndexed { index, it ->
            if (it.itemType != ItemType.TIME_TITLE) {
                val files = it.recordFile
                if (files.sessionId == sessionId && files.sn == sn) {
                    return index
                }
            }
        }
        return -1
    }

    //移除一个文件
    fun removeItem(position: Int) {
        // Position 0 is always a header when rows exist, because updateDataList starts every
        // grouped list with one. So 0 is rejected together with out-of-range positions.
        if (position <= 0 || itemCount <= position) {
            return
        }
        // Both neighbours are read before the removal, while the indices still point at the
        // original rows.
        val prevItem = datas[position - 1]
        val nextItem =
            if (position == datas.size - 1) null
            else datas[position + 1]
        selectedFiles.remove(datas[position].recordFile)
        datas.removeAt(position)
        // The header goes too when the removed row was alone in its group. Example: [H, A, H, B]
        // with position 3 removed gives prev as the header at 2 and next as null, so both go and a
        // range of 2 rows from 2 is reported.
        if (prevItem.itemType == ItemType.TIME_TITLE &&
            (nextItem == null || nextItem.itemType == ItemType.TIME_TITLE)
        ) {
            datas.removeAt(position - 1)
            ThreadUtil.runOnMainThread { notifyItemRangeRemoved(position - 1,2) }
        } else {
            ThreadUtil.runOnMainThread { notifyItemRemoved(position) }
        }
        // Told after the header is gone too, so a list emptied here counts as empty.
        itemListener?.onDataChanged()
    }

    //以创建时间排序排序 by true:以创建时间排序
    fun switchCreateTimeSort(by: Boolean) {
        // With no rows there is nothing to regroup, so only the flag is stored for the next
        // refreshFiles.
        if (datas.isEmpty()) {
            sortByCreateTime = by
            return
        }
        // The list is regrouped on the main thread, so rows and their notifications stay in step.
        // fileList builds a fresh list, so sorting it does not touch datas.
        ThreadUtil.runOnMainThread {
            updateDataList(by, fileList)
        }
    }

    /**
     * Leaving edit mode always clears the selection, but rows are only rebound when the mode
     * really changes.
     */
    fun setSelectMode(editMode: Boolean) {
        if (!editMode) {
            selectedFiles.clear()
        }
        if (isEditMode != editMode) {
            isEditMode = editMode
            notifyItemRangeChanged(0, itemCount)
        }
    }

    /**
     * Starred files are skipped unless the list is read-only, which matches convert disabling
     * starred rows' checkboxes in edit mode.
     */
    fun selectAllFiles() {
        selectedFiles.clear()
        datas.forEach { item ->
            if (item.itemType == ItemType.TIME_TITLE) {
                return@forEach
            }
            val files = item.recordFile
            if (files.isStar && !isReadOnly) {
                return@forEach
            }
            selectedFiles.add(files)
        }
        notifyItemRangeChanged(0, itemCount)
    }

    /**
     * Checks the same eligible files as selectAllFiles. The result is true when none are eligible,
     * for example with an empty list or with only starred files.
     */
    fun isAllSelected(): Boolean {
        datas.forEach { item ->
            if (item.itemType == ItemType.TIME_TITLE) {
                return@forEach
            }
            val files = item.recordFile
            if (files.isStar && !isReadOnly) {
                return@forEach
            }
            if (!selectedFiles.contains(files)) {
                return false
            }
        }
        return true
    }

    /**
     * Regroups srcList under month headers, then updates datas with the cheapest notification the
     * comparison allows. The sort flag is stored first because formatting below and binding later
     * both read it.
     */
    fun updateDataList(sortByCreateTime: Boolean, srcList: MutableList<RecordFiles>) {
        this.sortByCreateTime = sortByCreateTime
        val dataTemp: MutableList<FileItem> = mutableListOf()
        if (srcList.isNotEmpty()) {
            // Sorts the caller's list in place.
            Collections.sort(srcList, RecordFilesComparator(sortByCreateTime))
            var tempMonth = ""
            srcList.forEach {
                // A header is added whenever the month key differs from the previous file's.
                // Example: sorted files from 5 Mar, 2 Mar and 20 Feb give [H(Mar), 5 Mar, 2 Mar,
                // H(Feb), 20 Feb].
                val time = RecordUtils.formatMonth(
                    if (sortByCreateTime) it.sessionTimeMillis else it.editTime,
                    sortByCreateTime
                )
                if (tempMonth != time) {
                    // A header's timestamp is the sort time of the first file in its group, while
                    // detail rows always keep editTime.
                    dataTemp.add(
                        FileItem(
                            it,
                            if (sortByCreateTime) it.sessionTimeMillis else it.editTime,
                            ItemType.TIME_TITLE
                        )
                    )
                    tempMonth = time
                }
                dataTemp.add(FileItem(it, it.editTime, ItemType.RECORD_DETAIL))
            }
        }
        // When both datas and the new list are empty, nothing is changed or notified.
        if (datas.isEmpty()) {
            if (dataTemp.isNotEmpty()) {
                datas.addAll(dataTemp)
                ThreadUtil.runOnMainThread { notifyDataSetChanged() }
            }
        } else {
            if (dataTemp.isNotEmpty()) {
                var sortChanged = false
                // A size mismatch always counts as a sort change. Otherwise a row differs when
                // FileItem equality fails. When sorting by edit time, a detail row past index 0
                // whose record fails isEqualTo also counts as a change.
                if (dataTemp.size == datas.size) {
                    for (j in dataTemp.indices) {
                        val find = dataTemp[j]
                        val item = datas[j]
                        if (item != find
                            || !(j == 0 || sortByCreateTime
                                    || item.recordFile.isEqualTo(find.recordFile)
                                    || item.itemType == ItemType.TIME_TITLE)
                        ) {
                            sortChanged = true
                            break
                        }
                    }
                } else {
                    sortChanged = true
                }
                // With the same size but a different order, all rows are swapped and the whole
                // list is refreshed.
                if (sortChanged && dataTemp.size == datas.size) {
                    datas.clear()
                    datas.addAll(dataTemp)
                    ThreadUtil.runOnMainThread { notifyDataSetChanged() }
                } else if (!sortChanged && dataTemp.size == datas.size) {
                    var diff = false
                    dataTemp.forEachIndexed { index, it ->
                        val item = datas[index]
                        if (item != it || !item.recordFile.isEqualTo(it.recordFile)) {
                            diff = true
                            datas[index] = it
                            ThreadUtil.runOnMainThread { notifyItemChanged(index) }
                        }
                    }
                    if (!diff) {
                        //没有条目变化时整体刷新
                        ThreadUtil.runOnMainThread { notifyDataSetChanged() }
                    }
                } else {
                    // With a different row count, all old rows are reported removed and all new
                    // ones inserted, instead of one full refresh.
                    val size = datas.size
                    Logger.info(tag, "dataTemp.size:${dataTemp.size} != datas.size:$size")
                    datas.clear()
                    ThreadUtil.runOnMainThread {
                        notifyItemRangeRemoved(0, size)
                    }
                    datas.addAll(dataTemp)
                    ThreadUtil.runOnMainThread {
                        notifyItemRangeInserted(0, datas.size)
                    }
                }
            } else {
                // An empty new list clears every row.
                val size = datas.size
                // 使用notifyItemRangeRemoved移除全部条目
                datas.clear()
                ThreadUtil.runOnMainThread {
                    notifyItemRangeRemoved(0, size)
                }
            }
        }
    }

    /**
     * Regroups the given files with the current sort mode, then tells the listener that the data
     * changed.
     */
    fun refreshFiles(srcList: MutableList<RecordFiles>) {
        Logger.info(tag, "notifyDataSetChanged:${srcList.size}")
        // While SyncRecordUtils is running, the file it is handling is taken out of the caller's
        // list so that it is not shown.
        if (SyncRecordUtils.getInstance().isStarted) {
            val removeFiles = SyncRecordUtils.getInstance().recordFile
            srcList.remove(removeFiles)
        }
        updateDataList(sortByCreateTime, srcList)

        itemListener?.onDataChanged()
    }

    /**
     * Swaps in a new record but keeps the row's timestamp and type, so the row stays in the same
     * group and keeps its kind.
     */
    fun replaceFile(position: Int, files: RecordFiles) {
        if (itemCount <= position) {
            return
        }
        val item = datas[position]
        datas[position] = FileItem(files, item.timestamp, item.itemType)
        itemListener?.onDataChanged()
        notifyItemChanged(position)
    }

    /**
     * Position 0 is the top header and position 1 is already the top row, so both are ignored
     * along with out-of-range positions.
     */
    fun moveFileToTop(position: Int) {
        if (position >= datas.size || position == 1 || position <= 0) {
            return
        }
        val firstItem = datas.first()
        val moveItem = datas[position]
        // The first row is always a header, and its timestamp is the sort time of the top group.
        val startTitle = RecordUtils.formatMonth(firstItem.timestamp, sortByCreateTime)
        // The month the record now belongs to: a rename has just set its editTime.
        val moveTitle = RecordUtils.formatMonth(
            if (sortByCreateTime) moveItem.recordFile.sessionTimeMillis else moveItem.recordFile.editTime,
            sortByCreateTime
        )
        val prevItem = datas[position - 1]
        val nextItem =
            if (position == datas.size - 1) null
            else datas[position + 1]
        datas.removeAt(position)
        // Where the moved row stands once the header changes below are notified.
        var from = position
        // As in removeItem, a header left with no rows is dropped. The moved row's start index
        // drops by one because the header above it is gone.
        if (prevItem.itemType == ItemType.TIME_TITLE &&
            (nextItem == null || nextItem.itemType == ItemType.TIME_TITLE)
        ) {
            datas.removeAt(position - 1)
            from--
            ThreadUtil.runOnMainThread { notifyItemRemoved(position - 1) }
        }
        // A new top header is added when the moved record's month differs from the current top
        // group. Example: [H(May), A, H(Apr), B] with B renamed in May: the Apr header goes, no
        // header is added, and row 2 moves to 1, giving [H(May), B, A].
        if (startTitle != moveTitle) {
            val newItem = moveItem.recordFile
            datas.add(
                0,
                FileItem(
                    newItem,
                    if (sortByCreateTime) newItem.sessionTimeMillis else newItem.editTime,
                    ItemType.TIME_TITLE
                )
            )
            from++
            ThreadUtil.runOnMainThread { notifyItemInserted(0) }
        }
        datas.add(1, moveItem)
        val moved = from
        // The index is copied to a val so that the posted block reads the final value.
        ThreadUtil.runOnMainThread { notifyItemMoved(moved, 1) }
    }

    /**
     * Each row is one of these, and header rows also hold a record, so recordFile is never null.
     * Equality uses the record, timestamp and type, which is what updateDataList compares.
     */
    class FileItem(
        val recordFile: RecordFiles,
        val timestamp: Long,
        private val type: Int
    ) :
        MultiItemEntity {

        override fun getItemType(): Int {
            return type
        }

        override fun equals(other: Any?): Boolean {
            if (other == null) {
                return false
            }
            if (this === other) {
                return true
            }
            if (other !is FileItem) {
                return false
            }
            if (this.recordFile != other.recordFile) {
                return false
            }
            if (this.timestamp != other.timestamp) {
                return false
            }
            return this.type == other.type
        }

        /**
         * Combines the same three fields that equals compares, so equal items hash alike.
         */
        override fun hashCode(): Int {
            var result = recordFile.hashCode()
            result = 31 * result + timestamp.hashCode()
            result = 31 * result + type
            return result
        }
    }

    /**
     * These values are the RecyclerView view types registered in init.
     */
    object ItemType {
        const val TIME_TITLE = 1
        const val RECORD_DETAIL = 2
    }

    class Holder(view: View) : BaseViewHolder(view)

    /**
     * Reads the binding that getItemView stored in the row view's tag. Header rows get the month
     * text and detail rows get the full record state.
     */
    override fun convert(helper: Holder, item: FileItem?) {
        item?.let {
            val binding = when (helper.itemViewType) {
                ItemType.TIME_TITLE ->
                    helper.itemView.tag as ViewItemRecordHeardBinding
                ItemType.RECORD_DETAIL ->
                    helper.itemView.tag as ViewItemRecordBinding
                else -> null
            }
            if (binding is ViewItemRecordHeardBinding) {
                binding.textView.text = RecordUtils.formatMonth(item.timestamp, sortByCreateTime)
            } else if (binding is ViewItemRecordBinding) {
                val files = item.recordFile
                // Removes the old listener before isChecked is set below, so a recycled row does
                // not report a change for the file it showed before.
                binding.checkbox.setOnCheckedChangeListener(null)
                // The digest is shown instead of the title whenever it is not blank.
                binding.tvTitle.text =
                    if (files.digest.isNotBlank()) files.digest else files.title
                val time = when {
                    sortByCreateTime -> files.sessionTimeMillis
                    else -> files.editTime
                }
                binding.tvTime.text = RecordUtils.formatTimeString(time, sortByCreateTime)
                // The create time is formatted with formatTimeGmt and the edit time with
                // formatTime.
                binding.tvDay.text =
                    if (sortByCreateTime) formatTimeGmt("dd", time) else formatTime("dd", time)
                binding.tvWeek.text =
                    if (sortByCreateTime) formatTimeGmt("EEE", time) else formatTime("EEE", time)
                // The star badge is hidden in read-only lists even for starred files.
                binding.starStatus.visibility = if (files.isStar && !isReadOnly) {
                    View.VISIBLE
                } else View.GONE
                if (files.location.isBlank()) {
                    binding.tvLocation.visibility = View.GONE
                } else {
                    binding.tvLocation.visibility = View.VISIBLE
                    binding.tvLocation.text = files.location
                }

                helper.addOnClickListener(binding.itemContentLayout.id)

                //有文件才显示
                binding.shareBtn.visibility =
                    if (File(files.filePath).exists()) View.VISIBLE else View.GONE
                helper.addOnClickListener(binding.shareBtn.id)
                // The star button text is chosen here, and delete is hidden for starred files. The
                // read-only check below hides delete in every case.
                binding.starBtn.setText(if (files.isStar) {
                    binding.deleteBtn.visibility = View.GONE
                    R.string.cancelStar
                } else {
                    binding.deleteBtn.visibility = View.VISIBLE
                    R.string.star
                })
                if (isReadOnly) {
                    binding.deleteBtn.visibility = View.GONE
                }
                helper.addOnClickListener(binding.starBtn.id)
                helper.addOnClickListener(binding.editTitleBtn.id)
                // The delete and right-side click targets are only registered in lists that are
                // not read-only.
                if (!isReadOnly) {
                    helper.addOnClickListener(binding.deleteBtn.id)
                    helper.addOnClickListener(binding.rightOpLayout.id)
                    //判断操作状态
                    val manualSyncing = SyncStateChecker.exists(files.filePath)
                    binding.tvAbstract.visibility = View.GONE
                    // While a manual sync runs, or when canOperate is false, the right side is not
                    // clickable and shows status only. A red dot marks an unviewed file, with
                    // viewTime 0. It is replaced by the in-progress icon when the file has a
                    // transcription task, is queued, is being converted, or is the file being
                    // streamed.
                    if (manualSyncing || !canOperate) {
                        binding.rightOpLayout.isClickable = false
                        binding.rightOpLayout.isFocusable = false
                        binding.rightOpLayout.background = null
                        if (files.viewTime == 0L) {
                            binding.rightIcon.setImageResource(R.drawable.round_red_tip)
                        } else {
                            binding.rightIcon.setImageDrawable(null)
                        }
                        binding.tvAbstract.visibility = View.GONE
                        val sttTaskIdStatus = OfflineSttQueue.INSTANCE.hasTaskId(files.sn, files.sessionId)
                        if (sttTaskIdStatus
                            || OfflineSttQueue.INSTANCE.isQueued(files.sn, files.sessionId)
                        ) {
                            binding.rightIcon.setImageResource(R.mipmap.stt_status_ing)
                        } else if (OfflineSttQueue.INSTANCE.converting
                            && OfflineSttQueue.INSTANCE.currentRecord?.sn == files.sn
                            && OfflineSttQueue.INSTANCE.currentRecord?.recordId == files.sessionId
                        ) {
                            binding.rightIcon.setImageResource(R.mipmap.stt_status_ing)
                        } else if (FileSttOnline.getInstance().isSemanticRunning || FileSttModel.getInstance().isStart) {
                            val streamFile = FileSttModel.getInstance().recordFiles
                            if (streamFile != null
                                && streamFile.sn == files.sn
                                && streamFile.sessionId == files.sessionId
                            ) {
                                binding.rightIcon.setImageResource(R.mipmap.stt_status_ing)
                            }
                        }
                        binding.rightText.text = RecordUtils.formatDuration(files.duration)
                    } else {
                        binding.rightOpLayout.isClickable = true
                        binding.rightOpLayout.isFocusable = true
                        binding.rightOpLayout.setBackgroundResource(R.drawable.btn_style_transparent_white_borderless)
                        // The percentage is syncProgress / fileSize * 100, clamped to 0..100. For
                        // example, 512 of 2048 shows 25%. A fileSize of 0 gives NaN, which shows
                        // 0%, or Infinity, which shows 100%.
                        val caches = RecordFilesDao.findCacheBySession(files.sessionId, files.sn)
                        val cacheFile = if (caches.size > 0) caches[0] else null
                        binding.rightText.text = if (cacheFile == null) "0%" else "${
                            (cacheFile.syncProgress.toFloat() / cacheFile.fileSize * 100).toInt().let {
                                when {
                                    it > 100 -> 100
                                    it < 0 -> 0
                                    else -> it
                                }
                            }
                        }%"
                        // The file counts as reachable when the BLE agent is connected to a device
                        // with the same serial number, or when the Wi-Fi monitor is connected and
                        // the bound device matches the file's sn.
                        if (((RecordUtils.bleAgent as BleAgent2).isConnected && (RecordUtils.bleAgent as BleAgent2).device?.serialNumber == files.sn)
                            || ((RecordUtils.wiFiAgent as BleStateMonitor).isConnected
                                    && files.sn == AutoConnectManager.getInstance().boundDevice?.serialNumber)
                        ) {
                            if (BleFileSyncManager.getInstance().currentFile == files
                                || waitingFiles.contains(files)
                            ) {
                                // While SyncRecordUtils is running, even the current file shows
                                // waiting with its duration instead of progress.
                                if (!SyncRecordUtils.getInstance().isStarted) {
                                    if (BleFileSyncManager.getInstance().isSyncing()
                                        && BleFileSyncManager.getInstance().currentFile == files) {
                                        binding.tvAbstract.text = context.getString(R.string.syncing)
                                        binding.rightIcon.setImageResource(R.mipmap.sync_status_ing)
                                    } else {
                                        binding.tvAbstract.text = context.getString(R.string.pauseSync)
                                        binding.rightIcon.setImageResource(R.mipmap.sync_status_pause)
                                    }
                                } else {
                                    binding.tvAbstract.text = context.getString(R.string.waitSync)
                                    binding.rightIcon.setImageResource(R.mipmap.sync_status_wait)
                                    binding.rightText.text = RecordUtils.formatDuration(files.duration)
                                }
                            } else {
                                binding.tvAbstract.text = context.getString(R.string.waitSync)
                                binding.rightIcon.setImageResource(R.mipmap.sync_status_wait)
                                binding.rightText.text = RecordUtils.formatDuration(files.duration)
                            }
                        } else {
                            binding.rightOpLayout.isClickable = false
                            binding.rightOpLayout.isFocusable = false
                            binding.rightOpLayout.background = null
                            binding.tvAbstract.text = context.getString(R.string.notSync)
                            binding.tvAbstract.visibility = View.GONE
                            binding.rightIcon.setImageResource(R.mipmap.sync_status_disconnect)
                            binding.rightText.text = RecordUtils.formatDuration(files.duration)
                        }
                    }
                } else {//只读模式，仅显示未查看标记和时长
                    if (files.viewTime == 0L) {
                        binding.rightIcon.setImageResource(R.drawable.round_red_tip)
                    } else {
                        binding.rightIcon.setImageDrawable(null)
                    }
                    binding.rightText.text = RecordUtils.formatDuration(files.duration)
                }
                // In edit mode swiping is off. Unless the list is read-only, starred rows cannot
                // be ticked or opened. The checkbox state comes from selectedFiles.
                binding.checkbox.apply {
                    if (isEditMode) {
                        binding.swipeMenuLayout.setSwipeEnable(false)
                        if (!isReadOnly) {
                            binding.checkbox.isEnabled = !files.isStar
                            binding.infoLayout.isEnabled = !files.isStar
                            binding.itemContentLayout.isEnabled = !files.isStar
                            binding.itemContentLayout.isClickable = !files.isStar
                        }
                        binding.checkbox.isChecked = selectedFiles.contains(files)
                        visibility = View.VISIBLE
                    } else {
                        binding.checkbox.isChecked = false
                        binding.swipeMenuLayout.setSwipeEnable(true)
                        if (!isReadOnly) {
                            binding.infoLayout.isEnabled = true
                            binding.itemContentLayout.isEnabled = true
                            binding.itemContentLayout.isClickable = true
                        }
                        visibility = View.GONE
                    }
                }
                // The new listener is attached only after isChecked is set above, so binding never
                // reports a change to itself.
                helper.setOnCheckedChangeListener(
                    binding.checkbox.id,
                    RecordFilesCheckListener(this, files)
                )
            }
        }
    }

    /**
     * Inflates the row through data binding and keeps the binding in the view's tag for convert.
     * If the layout gives no binding, the base inflation is used instead.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun getItemView(layoutResId: Int, parent: ViewGroup): View {
        return DataBindingUtil.inflate<ViewDataBinding>(
            mLayoutInflater,
            layoutResId,
            parent,
            false
        )?.let {
            val view = it.root
            view.tag = it
            view
        }
            ?: super.getItemView(layoutResId, parent)

    }

    /**
     * For a grid, installs a HeaderSpanSizeLookup built from this adapter and the grid's current
     * lookup.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            val gridManager = manager
            gridManager.spanSizeLookup = HeaderSpanSizeLookup(this, 1, gridManager, gridManager.spanSizeLookup)
        }
    }

    /**
     * The four swipe-menu buttons first close the row's SwipeMenuLayout. Every click is then
     * forwarded with its record, and nothing is forwarded when the position has no item.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.share_btn,
            R.id.star_btn,
            R.id.edit_title_btn,
            R.id.delete_btn -> {
                (adapter.getViewByPosition(position, R.id.layout) as SwipeMenuLayout?)?.closeMenu()
            }
        }
        val files = this.getItem(position)?.recordFile
        files?.let {
            itemListener?.onItemChildClick(view, position, files)
        }
    }

    /**
     * Implemented by the screen that owns the list. Header rows also pass their record to
     * onItemChildClick if one of their child views is clicked.
     */
    interface ItemOperationListener {
        fun onSelectionChanged()
        fun onDataChanged()
        fun onItemChildClick(view: View, position: Int, files: RecordFiles)
    }

    /**
     * Each row attaching to the window is passed to AppUtils.updateFullSpan along with the header
     * type.
     */
    override fun onViewAttachedToWindow(holder: Holder) {
        super.onViewAttachedToWindow(holder)
        AppUtils.updateFullSpan(holder, this, ItemType.TIME_TITLE)
    }
}

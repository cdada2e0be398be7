/*
 * Lets the user search recordings by keyword or by date range, lists the matches and runs the
 * per-item actions: open, rename, star, share and delete. A keyword submit or a picked range
 * empties or keeps the list, shows a cancelable loading dialog and starts a background task
 * (SearchFilesTask or LoadRecordsTask). Results come back through postResults, which applies them
 * on the main thread. Past keywords are stored in one config string and shown as clickable tags,
 * and any background thread touching that history locks searchLogs first. Deleting from the device
 * is two-step: the record waits in pendingDeleteFile until the presenter's reply reaches showFile.
 */
package app.mine.page

import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import app.ui.binding.FragmentSearchBinding
import com.torsatec.record.pen.R
import com.torsatec.record.pen.core.bean.db.RecordFiles
import com.torsatec.recordpen.ui.activity.SyncRecordActivity
import com.torsatec.recordpen.ui.adapter.RecordListAdapter
import com.torsatec.recordpen.ui.view.WrapContentLinearLayoutManager
import app.base.MvpFragment
import app.base.FragmentBusSubscriber
import app.ble.protocol.sync.SyncRecFileDelRsp
import app.ble.filesync.BleFileSyncManager
import app.datepicker.adapter.DateRangePickerDialog
import app.dialog.choice.bottom.ConfirmDialog
import app.dialog.choice.bottom.EditTitleDialog
import app.dialog.choice.bottom.DialogBase
import app.export.RecordUtils
import app.stats.Analytics
import app.stats.KeywordSearchStats
import app.stats.TimeSearchStats
import app.db.RecordFilesDao
import app.pen.util.ThreadUtil
import app.pen.util.ConfigManager
import app.pen.util.SyncStateChecker
import app.pen.util.SyncEventBus
import app.pen.util.SyncEventBus.SemanticFinish
import app.pen.util.SyncEventBus.SemanticReadyForSpeech
import app.ui.style.DayStyle
import app.ui.style.OnDayClickListener
import com.divider.builder.DividerBuilder
import com.divider.listener.ItemDividerListener
import app.log.LogBuilder
import app.util.AppUtils
import java.util.ArrayList
import java.util.Calendar

/**
 * The fragment is its own listener for button clicks, query text, the date-range picker, list item
 * actions and history tag clicks, so each callback below is wired to itself in onViewReady.
 */
class SearchFragment : MvpFragment(),
    SyncView,
    View.OnClickListener,
    SearchView.OnQueryTextListener,
    DateRangePickerDialog.DateSetListener,
    RecordListAdapter.ItemOperationListener,
    OnDayClickListener
{
    // Casts the base class's generic viewBinding to this layout's binding type, so it only works
    // once the view has been inflated.
    val binding get() = viewBinding as FragmentSearchBinding
    lateinit var adapter: RecordListAdapter
    // Set true by resetSearch and false at the start of each keyword or date search; it is public
    // so other code can check whether the current search was abandoned.
    var searchReset = false
    // The record whose device-side delete is awaiting a reply; set in the delete confirm handler,
    // then used and cleared in showFile.
    private var pendingDeleteFile:RecordFiles?=null

    private var searchStartTime = 0L

    // Search history, persisted as one string joined with "#@#"
    private val searchLogs = ArrayList<String>()

    override fun getLayoutId(): Int = R.layout.fragment_search

    override fun createPresenter(): BaseSyncPresenter? = SyncPresenter(this)

    fun updatePage() {}

    // Measures how long the page stays visible: shown at 1000 ms and hidden at 4500 ms reports
    // 3500 ms for "SearchPage".
    override fun setShowing(showing: Boolean) {
        super.setShowing(showing)
        if (showing) {
            Analytics.addPageOpenCount("SearchPage")
            searchStartTime = System.currentTimeMillis()
        } else {
            val searchInterval = System.currentTimeMillis() - searchStartTime
            Analytics.addPageOpenTime("SearchPage", searchInterval)
        }
    }

    override fun onSelectionChanged() {}

    // Shows the empty-state background when the adapter has no rows; INVISIBLE rather than GONE
    // keeps the layout from shifting.
    override fun onDataChanged() {
        binding?.backgroundSearchView?.visibility = if (adapter.itemCount == 0) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    override fun releaseViews() {}

    // Handles the device's reply to a delete request. A null reply means the device refused, so
    // the local copy is kept. On a non-null reply the database row and list row are removed only
    // if a pending record exists.
    override fun showFile(response: SyncRecFileDelRsp?) {
        if (!isShowing) return
        if (response != null) {
            pendingDeleteFile?.let {
                val isSuccess = RecordFilesDao.delete(it)
                if (isSuccess) {
                    adapter.removeItem(adapter.indexOfFile(pendingDeleteFile!!))
                } else {
                    AppUtils.showWarningToast(getString(R.string.deleteFail))
                }
                // Cleared whether or not the database delete worked, so a later reply cannot
                // delete the same record again.
                pendingDeleteFile = null
            }
        } else {
            AppUtils.showWarningToast(getString(R.string.deviceFileDeleteFail))
        }
    }

    override fun onViewReady() {
        binding?.apply {
            // Expands the SearchView at once so the text field shows without tapping the search
            // icon.
            searchView.onActionViewExpanded()
            searchView.findViewById<View>(R.id.search_plate).background = null
            searchView.findViewById<View>(R.id.submit_area).background = null
            searchView.findViewById<TextView>(R.id.search_src_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)

            btnOpViewSwitch.inAnimation = AnimationUtils.loadAnimation(context, R.anim.view_in)
            btnOpViewSwitch.outAnimation = AnimationUtils.loadAnimation(context, R.anim.view_out)
            searchViewSwitch.inAnimation = AnimationUtils.loadAnimation(context, R.anim.view_in)
            searchViewSwitch.outAnimation = AnimationUtils.loadAnimation(context, R.anim.view_out)

            // The adapter is lateinit, so onDataChanged, onRxBusEvent and the search callbacks
            // throw if they run before this line has.
            adapter = RecordListAdapter(context!!)
            adapter.apply {
                // Turns the adapter's operate mode off and redraws every row so none keep the
                // operate-mode layout.
                if (canOperate) {
                    canOperate = false
                    notifyItemRangeChanged(0, itemCount)
                }
                itemListener = this@SearchFragment
                searchResultList.layoutManager = WrapContentLinearLayoutManager(requireActivity())
                val builder = DividerBuilder(1)
                builder.drawable = R.drawable.divider
                builder.showSideDividers = true
                builder.itemListener = object : ItemDividerListener {
                    override fun onItemSwiped(view: View?, layoutPosition: Int, parent: Int) {}
                    override fun onItemMoved(view: View?, layoutPosition: Int, parent: Int) {}
                }
                searchResultList.addItemDecoration(builder.build())
                bindToRecyclerView(searchResultList)
            }
            // Stops the view system from saving and restoring the list's own state, because the
            // results are rebuilt by each search.
            searchResultList.isSaveEnabled = false

            dateSelectBtn.setOnClickListener(this@SearchFragment)
            cancelBtn.setOnClickListener(this@SearchFragment)

            // Gaining focus shows the cancel button (child 1) and the search-side panel (child 0).
            searchView.setOnQueryTextFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    if (btnOpViewSwitch.displayedChild != 1) {
                        btnOpViewSwitch.displayedChild = 1
                    }
                    if (searchViewSwitch.displayedChild != 0) {
                        searchViewSwitch.displayedChild = 0
                    }
                }
            }
            searchView.setOnQueryTextListener(this@SearchFragment)

            tagView.setOnTagClickListener(this@SearchFragment)

            // Reads the history off the main thread. Kotlin's split on an empty string yields one
            // empty element, which is why the empty case is checked first. Entries already
            // present, for example one added by a quick submit, are skipped: "a#@#b" gives tags a
            // and b.
            ThreadUtil.runAsynchronously(Runnable {
                val searchLog = ConfigManager.getInstance().getStringConfig("searchLog", "")
                synchronized(searchLogs) {
                    searchLogs.addAll(
                        if (searchLog.isEmpty()) ArrayList() else searchLog.split(
                            "#@#"
                        ).filter { it !in searchLogs }
                    )
                }

                // Builds the tags from a copy taken under the lock, so the lock is not held while
                // styling. The tags are added on the main thread because views may only be changed
                // there.
                mutableListOf<DayStyle>().let { logList ->
                    for (log in synchronized(searchLogs) { searchLogs.toList() }) {
                        val searchDay = DayStyle(log)
                        searchDay.accentColor = resources.getColor(R.color.search_log_color, null)
                        searchDay.textColor = resources.getColor(R.color.text_color_gray, null)
                        searchDay.dimColor = resources.getColor(R.color.white, null)
                        logList.add(searchDay)
                    }
                    ThreadUtil.runOnMainThread(Runnable {
                        tagView.addTags(logList)
                    })
                }
            })

            // Keeps the sync event bus subscription in disposable; events are handled by
            // onRxBusEvent.
            disposable = SyncEventBus.INSTANCE.subject.subscribe(FragmentBusSubscriber(this@SearchFragment))
        }
    }

    // For a semantic ready or finish event, finds the first row with the same sn and sessionId and
    // redraws only that row on the main thread.
    override fun onRxBusEvent(data: Any) {
        when(data) {
            is SemanticReadyForSpeech -> {
                adapter.fileList.forEach {
                    if (it.sn == data.sn && it.sessionId == data.sessionId) {
                        adapter.indexOfFile(it).let { index ->
                            if (index >= 0) {
                                ThreadUtil.runOnMainThread(Runnable {
                                    adapter.notifyItemChanged(index)
                                })
                            }
                        }
                        // forEach is inline, so this return leaves onRxBusEvent itself and stops
                        // after the first match.
                        return
                    }
                }
                return
            }
            is SemanticFinish -> {
                adapter.fileList.forEach {
                    if (it.sn == data.recordFiles?.sn && it.sessionId == data.recordFiles!!.sessionId) {
                        adapter.indexOfFile(it).let { index ->
                            if (index >= 0) {
                                ThreadUtil.runOnMainThread(Runnable {
                                    adapter.notifyItemChanged(index)
                                })
                            }
                        }
                        return
                    }
                }
                return
            }
            else -> {}
        }
    }

    // The date button opens a range picker with both ends set to today; the cancel button clears
    // the query text and resets the page.
    override fun onClick(view: View) {
        when(view) {
            binding?.dateSelectBtn -> {
                // Returns when the fragment has no manager, for example when it is not attached,
                // since the dialog cannot be shown then.
                val fragmentManager = fragmentManager?:return
                val calendar = Calendar.getInstance()
                val newInstance = DateRangePickerDialog()
                newInstance.setOwner(this)
                newInstance.startCalendar.set(Calendar.YEAR, calendar[Calendar.YEAR])
                newInstance.startCalendar.set(Calendar.MONTH, calendar[Calendar.MONTH])
                newInstance.startCalendar.set(Calendar.DATE, calendar[Calendar.DATE])
                newInstance.endCalendar.set(Calendar.YEAR, calendar[Calendar.YEAR])
                newInstance.endCalendar.set(Calendar.MONTH, calendar[Calendar.MONTH])
                newInstance.endCalendar.set(Calendar.DATE, calendar[Calendar.DATE])

                newInstance.setHighlightToday(false)
                newInstance.setFirstDayOfWeek(-1)
                newInstance.showCancel(true)
                newInstance.isVibrate = false
                newInstance.isAutoDismiss = true
                newInstance.refreshViews()
                newInstance.show(fragmentManager, "dpd")
            }
            binding?.cancelBtn -> {
                // Passing false sets the text without submitting, so onQueryTextSubmit is not
                // triggered.
                binding?.searchView?.setQuery("", false)
                resetSearch()
            }
        }
    }

    // Puts both switchers back on child 0, hides the keyboard, drops focus and empties the list.
    // It also marks any running search as reset.
    fun resetSearch() {
        searchReset = true
        if (binding?.btnOpViewSwitch?.displayedChild != 0) {
            binding?.btnOpViewSwitch?.displayedChild = 0
        }
        if (binding?.searchViewSwitch?.displayedChild != 0) {
            binding?.searchViewSwitch?.displayedChild = 0
        }

        RecordUtils.hideKeyboard(binding.searchView)
        binding?.searchView?.clearFocus()
        adapter.refreshFiles(ArrayList())
    }

    // Reruns a history tag: setQuery with submit true goes through onQueryTextSubmit just like a
    // typed query.
    override fun onDayClick(clickedDay: Int, dayStyle: DayStyle) {
        if (binding?.btnOpViewSwitch?.displayedChild != 1) {
            binding?.btnOpViewSwitch?.displayedChild = 1
        }
        RecordUtils.hideKeyboard(binding.searchView)
        binding?.searchView?.clearFocus()
        binding?.searchView?.setQuery(dayStyle.label, true)
    }

    // Hands search results from the background search tasks to the list
    fun postResults(results: MutableList<RecordFiles>) {
        // ShowSearchResultsTask runs on the main thread, so background tasks never touch the
        // adapter directly.
        ThreadUtil.runOnMainThread(ShowSearchResultsTask(this, results))
    }

    // A blank query resets the page and returns false so SearchView handles it. Otherwise the list
    // is emptied, a cancelable loading dialog appears, the search runs in the background, and a
    // new keyword is added to the history.
    override fun onQueryTextSubmit(query: String): Boolean {
        if (query.isBlank()) {
            resetSearch()
            return false
        }

        RecordUtils.hideKeyboard(binding.searchView)
        binding?.searchView?.clearFocus()

        if (!LogBuilder.isDisabled()) {
            Analytics.submit(KeywordSearchStats, "addKeywordSearchCount")
        }

        searchReset = false
        showLoading(getString(R.string.scaning), DialogBase.OnCancelListener{ this@SearchFragment.resetSearch() })
        // The size is taken before clear because the removal notice needs the old count: 7 rows
        // become notifyItemRangeRemoved(0, 7).
        val previousSize = adapter.datas.size
        adapter.datas.clear()
        adapter.notifyItemRangeRemoved(0, previousSize)
        ThreadUtil.runAsynchronously(SearchFilesTask(this, query))

        // The check outside the lock avoids a thread for known keywords. The check inside repeats
        // it because another submit may have added the same keyword meanwhile. The whole list is
        // saved joined, ["a","b"] as "a#@#b".
        if (!synchronized(searchLogs) { searchLogs.contains(query) }) {
            ThreadUtil.runAsynchronously(Runnable {
                synchronized(searchLogs) {
                    if (searchLogs.contains(query)) return@Runnable
                    searchLogs.add(query)
                    ConfigManager.getInstance().saveStringConfig("searchLog", searchLogs.joinToString("#@#"))
                }

                DayStyle(query).let { searchDay ->
                    searchDay.accentColor = resources.getColor(R.color.search_log_color, null)
                    searchDay.textColor = resources.getColor(R.color.text_color_gray, null)
                    searchDay.dimColor = resources.getColor(R.color.white, null)
                    ThreadUtil.runOnMainThread(Runnable {
                        binding?.tagView?.addTag(searchDay)
                    })
                }
            })
        }
        return true
    }

    // Non-blank text shows the cancel button; returning false leaves the default SearchView
    // behaviour in place.
    override fun onQueryTextChange(query: String): Boolean {
        if (query.isNotBlank()) {
            if (binding?.btnOpViewSwitch?.displayedChild != 1) {
                binding?.btnOpViewSwitch?.displayedChild = 1
            }
            if (binding?.searchViewSwitch?.displayedChild != 0) {
                binding?.searchViewSwitch?.displayedChild = 0
            }
        }
        return false
    }

    // Dispatches on the clicked child view's id; position is the row index used for replacing the
    // rewritten record.
    override fun onItemChildClick(view: View, position: Int, item: RecordFiles) {
        when(view.id) {
            R.id.item_content_layout -> {
                SyncRecordActivity.open(context!!, true, item)
            }
            R.id.edit_title_btn -> {
                val dialog = EditTitleDialog()
                dialog.setTitle(getString(R.string.editTitle))
                dialog.setMaxLength(-1)
                dialog.setHint(getString(R.string.inputTitleHint))
                // A blank title falls back to the file name without extension, so "/x/rec_01.wav"
                // shows as "rec_01".
                dialog.inputText = if (item.title.isBlank()) java.io.File(item.filePath).nameWithoutExtension else item.title
                dialog.setCancelable(true)
                dialog.setNegativeText(getString(R.string.cancel))
                dialog.setPositiveText(getString(R.string.finish), RenameConfirmListener(this, item, position))
                dialog.show(this)
            }
            R.id.star_btn -> {
                // The star is toggled on the record itself, stored, then the row is replaced so it
                // redraws; only starring, not unstarring, is counted.
                item.isStar = !item.isStar
                if (item.isStar) {
                    Analytics.addCollectionCount()
                }
                RecordFilesDao.updateStarred(item)
                adapter.replaceFile(position, item)
            }
            R.id.share_btn -> {
                // Sharing needs the local file to exist; otherwise a toast says syncing is not
                // finished.
                if (SyncStateChecker.exists(item.filePath)) {
                    RecordUtils.showShareMenu(item)
                } else {
                    AppUtils.showDefaultToast(getString(R.string.syncFileUnfinish))
                }
            }
            // After confirming, any sync of this same record is stopped. With device delete
            // checked, the local delete waits for showFile. Otherwise the database row and list
            // row are removed now.
            R.id.delete_btn -> {
                ConfirmDialog().apply {
                    setMessage(this@SearchFragment.getString(R.string.ensureDelete))
                    setNegativeText(this@SearchFragment.getString(R.string.cancel))
                    setPositiveText(this@SearchFragment.getString(R.string.ok)) { dialog, _, _ ->
                        dialog.dismiss()
                        Analytics.addDeleteRecord()
                        if (BleFileSyncManager.getInstance().currentFile == item) {
                            BleFileSyncManager.getInstance().stopSyncFile()
                        }
                        if ((dialog as ConfirmDialog).isBleDelete()) {
                            pendingDeleteFile = item
                            (presenter as SyncPresenter?)?.deleteRecord(item.sessionId)
                        } else {
                            val isSuccess = RecordFilesDao.delete(item)
                            if (isSuccess) {
                                adapter.removeItem(adapter.indexOfFile(item))
                            } else {
                                AppUtils.showWarningToast(this@SearchFragment.getString(R.string.deleteFail))
                            }
                        }
                    }
                    // The device-delete choice is offered only when the connected device is the
                    // one the record came from (sn equals its serial number) and it is not in
                    // USB disk mode.
                    (presenter as SyncPresenter?)?.bleClient?.let { bleClient ->
                        if (bleClient.isConnected() && item.sn == bleClient.device?.serialNumber) {
                            if (!bleClient.isUsbState) {
                                setCheckOption(true, this@SearchFragment.getString(R.string.deleteDeviceRecordFile))
                            }
                        }
                    }
                }.show(this)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Turns the picked days into a range from the first day's 00:00:00.000 to the last day's
    // 23:59:59, so both end days are fully included. Months use Calendar's zero-based values as
    // passed by the picker.
    override fun onDateSet(
        view: DateRangePickerDialog,
        yearStart: Int,
        monthOfYearStart: Int,
        dayOfMonthStart: Int,
        yearEnd: Int,
        monthOfYearEnd: Int,
        dayOfMonthEnd: Int
    ) {
        val calendarStart = Calendar.getInstance()
        calendarStart.set(yearStart, monthOfYearStart, dayOfMonthStart, 0, 0, 0)
        calendarStart.set(Calendar.MILLISECOND, 0)
        val startTimestamp = calendarStart.timeInMillis

        val calendarEnd = Calendar.getInstance()
        calendarEnd.set(yearEnd, monthOfYearEnd, dayOfMonthEnd, 23, 59, 59)
        val endTimestamp = calendarEnd.timeInMillis

        if (!LogBuilder.isDisabled()) {
            Analytics.submit(TimeSearchStats, "addTimeSearchCount")
        }

        searchReset = false
        showLoading(getString(R.string.scaning), DialogBase.OnCancelListener{ this@SearchFragment.resetSearch() })
        // Unlike a keyword search, the current rows are not cleared here before LoadRecordsTask
        // runs in the background with the two timestamps.
        ThreadUtil.runAsynchronously(LoadRecordsTask(this, startTimestamp, endTimestamp))
    }
}

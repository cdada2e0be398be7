/*
 * Shows starred records in a pull-to-refresh list and handles row actions: rename, open, share,
 * star toggling, and a multi-select mode for unstarring several records at once. onViewReady
 * builds the adapter and list and then calls onRefresh. onRefresh queries starred RecordFiles on a
 * background thread and hands them to the adapter on the main thread. setShowing repeats that
 * refresh each time the page is shown. The star sort type in ConfigManager (0 create time, 1
 * update time) is read when the adapter is built, passed on when a record is opened, and changed
 * through setStarSortOrder.
 */
package app.mine.page

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.stats.Analytics
import app.stats.SortStatistics
import app.base.MvpFragment
import app.log.LogBuilder
import app.db.adapter.RecordFilesAdapter
import app.db.RecordFilesDao
import app.dialog.choice.bottom.ConfirmDialog
import app.dialog.choice.bottom.DialogBase
import app.dialog.choice.bottom.DialogButtonListener
import app.dialog.choice.bottom.EditTitleDialog
import app.export.RecordUtils
import app.pen.util.ConfigManager
import app.pen.util.SyncStateChecker
import app.pen.util.ThreadUtil
import app.ui.binding.RecordListBaseBinding
import app.util.AppUtils
import app.ui.binding.AbstractMainBinding
import com.divider.builder.DividerBuilder
import com.divider.listener.ItemDividerListener
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.torsatec.record.pen.R
import com.torsatec.record.pen.core.bean.db.RecordFiles
import com.torsatec.recordpen.ui.activity.MainActivity
import com.torsatec.recordpen.ui.activity.SyncRecordActivity
import com.torsatec.recordpen.ui.adapter.RecordListAdapter
import com.torsatec.recordpen.ui.view.WrapContentLinearLayoutManager
import java.util.ArrayList

class StarRecordFragment : MvpFragment(),
        PageView, SwipeRefreshLayout.OnRefreshListener,
        RecordListAdapter.ItemOperationListener, View.OnClickListener {
    /**
     * Views are reached through the base class's viewBinding, so this getter works only while that
     * binding exists.
     */
    private val binding get() = viewBinding as RecordListBaseBinding

    /**
     * Assigned in onViewReady; RenameCallback also uses it to replace and move rows.
     */
    lateinit var mAdapter: RecordListAdapter
    private val layoutId = R.layout.fragment_star

    /**
     * Time the page was last shown, used to report how long it stayed visible.
     */
    private var lastResumeTime = 0L
    /**
     * True while a refresh runs, so overlapping onRefresh calls are dropped; it is volatile
     * because the background task clears it.
     */
    @Volatile
    private var refreshing = false

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun releaseViews() {
    }

    override fun getPresenter(): StarRecordPresenter {
        // Each call builds a new presenter, with this fragment as its view.
        return StarRecordPresenter(this)
    }

    override fun onViewReady() {
        // sort type 0: by create time
        mAdapter = RecordListAdapter(context!!, isReadOnly = true,
                sortByCreateTime = ConfigManager.getInstance().getStarRecordSortType() == 0)
        // Row clicks and selection changes come back to this fragment through
        // ItemOperationListener.
        mAdapter.itemListener = this

        binding.recyclerView.layoutManager = WrapContentLinearLayoutManager(requireActivity())

        // The divider draws the divider drawable on the sides too; its move and swipe callbacks do
        // nothing.
        val dividerBuilder = DividerBuilder(1)
        dividerBuilder.drawable = R.drawable.divider
        dividerBuilder.showSideDividers = true
        dividerBuilder.itemListener = DividerItemListener()
        binding.recyclerView.addItemDecoration(dividerBuilder.build())

        mAdapter.bindToRecyclerView(binding.recyclerView)
        // With saving disabled, the list does not restore its own state, so its rows always come
        // from the next refresh.
        binding.recyclerView.isSaveEnabled = false
        // A zero change duration and no change animations make notifyItemChanged redraw a row in
        // place, without a crossfade.
        binding.recyclerView.itemAnimator?.changeDuration = 0
        (binding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        binding.refreshLayout.setOnRefreshListener(this)
        //设置下拉刷新时的颜色值,颜色需要定义在xml中
        binding.refreshLayout.setColorSchemeResources(R.color.Grey900, R.color.Deep_Orange900, R.color.Orange700,
                R.color.YellowA700, R.color.GreenA700, R.color.Red900, R.color.Purple600, R.color.Deep_Purple900)

        // init multiple operation layout
        binding.allSelectBtn.setOnClickListener(this)
        binding.deleteBtn.setOnClickListener(this)
        binding.cancelBtn.setOnClickListener(this)

        // First load; later loads come from pull-to-refresh and setShowing.
        onRefresh()
    }

    override fun setShowing(showing: Boolean) {
        super.setShowing(showing)
        if (showing) {
            Analytics.addPageOpenCount("CollectionPage")
            lastResumeTime = System.currentTimeMillis()
            // Before the view exists there is nothing to refresh; onViewReady does the first load.
            if (isViewCreated) {
                onRefresh()
            }
        } else {
            // Reports the milliseconds the page was visible since the last show.
            Analytics.addPageOpenTime("CollectionPage", System.currentTimeMillis() - lastResumeTime)
        }
    }

    fun setStarSortOrder(createTimeSort: Boolean) {
        // The left side is true when the stored type is 0. Example: stored 1 and createTimeSort
        // true gives false != true, so the method goes on and saves 0.
        if ((ConfigManager.getInstance().getStarRecordSortType() == 0) == createTimeSort) {
            return
        }
        if (!createTimeSort) {
            // Only a switch to update-time sorting is counted, and only when logging is not
            // disabled; the statistic runs off the main thread.
            if (!LogBuilder.isDisabled()) {
                ThreadUtil.runOnThread(SortStatistics, "addUpdateTimeSortCount")
            }
        }
        // 0: sort by create time, 1: sort by update time
        ConfigManager.getInstance().saveIntConfig("starRecordListSortType",
                if (createTimeSort) 0 else 1)
        // Only the adapter is told of the new order; this method starts no new query.
        mAdapter.switchCreateTimeSort(createTimeSort)
    }

    override fun onDataChanged() {
        // The empty-state background shows only when there are no rows; INVISIBLE keeps its space.
        binding.backgroundView.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.INVISIBLE
    }

    /**
     * [SwipeRefreshLayout.OnRefreshListener.onRefresh]
     */
    override fun onRefresh() {
        if (refreshing) {
            return
        }
        refreshing = true

        // The spinner is turned on here only for an empty list, so a first load shows progress.
        if (mAdapter.itemCount == 0) {
            binding.refreshLayout.isRefreshing = true
        }

        ThreadUtil.runAsynchronously(Runnable {

            // When rows are already shown, the reload waits 500 ms before querying.
            if (mAdapter.itemCount != 0) {
                Thread.sleep(500)
            }

            // If the page was hidden in the meantime, the query is skipped and the spinner is
            // cleared on the main thread.
            if (!isShowing) {
                refreshing = false
                ThreadUtil.runOnMainThread(Runnable {
                    binding.refreshLayout.isRefreshing = false
                })
                return@Runnable
            }
            // Only starred records are selected, ordered by session id descending, since ascending
            // is false.
            val wrapper = SQLite.select().from(RecordFiles::class.java).where(RecordFilesAdapter.isStarColumn.eq(true)).orderBy(RecordFilesAdapter.sessionIdColumn, false)
            val files = wrapper.queryList()

            // The adapter and the views are changed only on the main thread.
            ThreadUtil.runOnMainThread(Runnable {
                mAdapter.refreshFiles(files)
                binding.refreshLayout.isRefreshing = false
            })

            // The flag is cleared here on the background thread, right after posting, so a new
            // refresh can start before the posted update has run.
            refreshing = false
        })
    }

    /**
     * Click item callback
     *
     * [RecordListAdapter.ItemOperationListener.onItemChildClick]
     */
    override fun onItemChildClick(view: View, position: Int, recordFiles: RecordFiles) {
        // item click operation
        when (view.id) {
            R.id.edit_title_btn -> {
                val dialog = EditTitleDialog()
                dialog.setTitle(getString(R.string.editTitle))
                dialog.setTitleColor(Color.WHITE)
                dialog.setHint(getString(R.string.inputTitleHint))
                // The dialog is prefilled with the digest, or with the title when the digest is
                // null or blank.
                dialog.inputText = if (recordFiles.digest.isNullOrBlank()) recordFiles.title else recordFiles.digest
                dialog.showInput = true
                dialog.setCancelText(getString(R.string.cancel))
                // RenameCallback keeps the position so it can replace that row after saving.
                dialog.setOkText(getString(R.string.finish), RenameCallback(this, recordFiles, position))
                dialog.show(this)
            }
            R.id.item_content_layout -> {
                if (mAdapter.isEditMode) {
                    // The checkbox is looked up by position and may be null when the row has no
                    // bound view; then the tap does nothing.
                    val checkbox = mAdapter.getViewByPosition(position, R.id.checkbox) as AppCompatCheckBox?
                    checkbox?.let { it.isChecked = !it.isChecked }
                } else {
                    // Opens the record, passing true and the current star sort type.
                    SyncRecordActivity.open(context!!, true, recordFiles, ConfigManager.getInstance().getStarRecordSortType())
                }
            }
            R.id.share_btn -> {
                // Sharing needs the file at filePath to exist; otherwise a toast says the sync is
                // unfinished.
                if (SyncStateChecker.exists(recordFiles.filePath)) {
                    RecordUtils.showShareMenu(recordFiles)
                } else {
                    AppUtils.showWarningToast(getString(R.string.syncFileUnfinish))
                }
            }
            R.id.star_btn -> {
                // Unstarring removes the row, since this list holds only starred records; starring
                // keeps the row and replaces it.
                if (recordFiles.isStar) {
                    recordFiles.isStar = false
                    RecordFilesDao.updateStarred(recordFiles)
                    mAdapter.removeItem(position)
                } else {
                    recordFiles.isStar = true
                    RecordFilesDao.updateStarred(recordFiles)
                    mAdapter.replaceFile(position, recordFiles)
                }
            }
        }
    }

    fun setMultipleMode(multipleMode: Boolean) {
        // Does nothing when the adapter is already in the requested mode.
        if (mAdapter.isEditMode == multipleMode) {
            return
        }

        // disable refresh view
        binding.refreshLayout.setEnabled(!multipleMode)

        // change adapter mode
        mAdapter.setSelectMode(multipleMode)

        // hide/show menu
        val activity = activity as MainActivity
        // The host activity is cast to MainActivity, so this fragment must run inside it; the
        // navigation view is hidden while the multi-select bar shows.
        val navigationView = (activity.viewBinding as AbstractMainBinding).navigationView
        if (multipleMode) {
            // Entering the mode resets the button label to select-all.
            binding.allSelectBtn.setText(R.string.allSelect)

            navigationView?.visibility = View.GONE
            binding.multipleOpLayout.visibility = View.VISIBLE
        } else {
            binding.multipleOpLayout.visibility = View.GONE
            navigationView?.visibility = View.VISIBLE
        }
    }

    /**
     * [RecordListAdapter.ItemOperationListener.onSelectionChanged]
     */
    override fun onSelectionChanged() {
        // Keeps the select-all button label in step with the adapter's selection.
        if (mAdapter.isAllSelected()) {
            binding.allSelectBtn.setText(R.string.allUnSelect)
        } else {
            binding.allSelectBtn.setText(R.string.allSelect)
        }
    }

    /**
     * [View.OnClickListener.onClick]
     */
    override fun onClick(v: View) {
        when {
            v == binding.allSelectBtn -> {
                if (mAdapter.isAllSelected()) {
                    // Clearing the set does not redraw anything by itself; notifying every row
                    // updates the checkboxes.
                    mAdapter.selectedFiles.clear()
                    mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount)
                    binding.allSelectBtn.setText(R.string.allSelect)
                } else {
                    mAdapter.selectAllFiles()
                    binding.allSelectBtn.setText(R.string.allUnSelect)
                }
            }
            v == binding.deleteBtn -> {
                // This button only unstars: the records stay in the database and just leave this
                // list.
                if (mAdapter.selectedFiles.isNotEmpty()) {
                    var dialog = ConfirmDialog()
                    dialog.setMessage(getString(R.string.ensureCancelStarItem, mAdapter.selectedFiles.size))
                    dialog.setCancelText(getString(R.string.cancel))
                    dialog.setOkText(getString(R.string.ok), object : DialogButtonListener<DialogBase<*>> {
                        override fun onClick(dialog: DialogBase<*>, buttonId: Int, inputText: Any?) {
                            // The loop runs over a copy, so removals that change
                            // mAdapter.selectedFiles do not disturb it.
                            val selectedFiles = ArrayList<RecordFiles>()
                            selectedFiles.addAll(mAdapter.selectedFiles)
                            for (file in selectedFiles) {
                                file.isStar = false
                                if (RecordFilesDao.updateStarred(file)) {
                                    // The position is looked up again for each file, because
                                    // earlier removals shift later rows.
                                    mAdapter.removeItem(mAdapter.indexOfFile(file))
                                } else {
                                    AppUtils.showNoticeToast(getString(R.string.cancelStarFail))
                                    // Stops at the first failed update. Files handled before it
                                    // stay unstarred and removed; the rest stay starred.
                                    break
                                }
                            }
                            // The selection is cleared and multi-select is left whether or not
                            // every update succeeded.
                            selectedFiles.clear()
                            mAdapter.selectedFiles.clear()
                            dialog.dismiss()
                            setMultipleMode(false)
                        }
                    })
                    dialog.show(this)
                } else {
                    // With nothing selected, no dialog opens; a toast says so instead.
                    AppUtils.showDefaultToast(getString(R.string.noneSelectStarItem))
                }
            }
            v == binding.cancelBtn -> {
                setMultipleMode(false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Required ItemDividerListener callbacks; moving and swiping need no reaction on this page.
     */
    class DividerItemListener : ItemDividerListener {
        override fun onItemMoved(view: View, type: Int, left: Int) {

        }

        override fun onItemSwiped(view: View, type: Int, left: Int) {

        }
    }

}

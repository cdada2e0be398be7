/*
 * Appends one search hit to the SearchFragment's list and switches the screen to its results
 * state. Loading is always dismissed, but nothing else happens once searchReset is set.
 */
package app.mine.page

import app.export.RecordUtils
import com.torsatec.record.pen.R
import com.torsatec.record.pen.core.bean.db.RecordFiles
import com.torsatec.recordpen.ui.adapter.RecordListAdapter

class SearchResultInsertRunnable(
    private val fragment: SearchFragment,
    private val recordFile: RecordFiles
) : Runnable {
    override fun run() {
        fragment.dismissLoading()
        if (!fragment.searchReset) {
            val adapter: RecordListAdapter = fragment.adapter
            // The item's time is sessionTimeMillis when the adapter sorts by creation time, and
            // editTime otherwise.
            adapter.datas.add(
                RecordListAdapter.FileItem(
                    recordFile,
                    if (adapter.sortByCreateTime) recordFile.sessionTimeMillis else recordFile.editTime,
                    2
                )
            )
            // After the add, the new item is last: with 3 items before, the count is 4 and
            // position 3 is notified.
            if (adapter.getItemCount() > 0) {
                adapter.notifyItemInserted(adapter.getItemCount() - 1)
            } else {
                adapter.notifyItemInserted(0)
            }
            adapter.itemListener?.onDataChanged()
            // searchReset is read again after the listener call, before the search UI is changed.
            if (!fragment.searchReset) {
                val viewBinding = fragment.binding
                viewBinding.searchTipText.text =
                    fragment.getString(R.string.searchTip, fragment.adapter.getItemCount())
                if (viewBinding.searchViewSwitch.getDisplayedChild() != 1) {
                    viewBinding.searchViewSwitch.setDisplayedChild(1)
                }
                if (viewBinding.btnOpViewSwitch.getDisplayedChild() != 1) {
                    viewBinding.btnOpViewSwitch.setDisplayedChild(1)
                }
                RecordUtils.hideKeyboard(viewBinding.searchView)
                viewBinding.searchView.clearFocus()
            }
        }
    }
}

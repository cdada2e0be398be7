/*
 * Runs on the main thread to show a finished search: it fills the list with the results, shows
 * their count and switches both view switchers to the results page.
 */
package app.mine.page

import app.export.RecordUtils
import com.torsatec.record.pen.R
import com.torsatec.record.pen.core.bean.db.RecordFiles

internal class ShowSearchResultsTask(val owner: SearchFragment,val results:List<RecordFiles>):Runnable {
    override fun run() {
        // Loading is dismissed even when a reset came in, so the spinner never stays up.
        owner.dismissLoading()
        if (owner.searchReset){
            return
        }
        // The adapter gets a mutable copy, so the caller's list is not changed.
        owner.adapter.refreshFiles(results.toMutableList())
        if (owner.searchReset){
            return
        }
        owner.binding.searchTipText.text = owner.getString(R.string.searchTip, results.size)
        // Each switcher is set only when it is not already on child 1.
        if (owner.binding.searchViewSwitch.displayedChild != 1) {
            owner.binding.searchViewSwitch.displayedChild = 1
        }
        if (owner.binding.btnOpViewSwitch.displayedChild != 1) {
            owner.binding.btnOpViewSwitch.displayedChild = 1
        }
        // Hides the keyboard and drops focus, so the results are not covered.
        RecordUtils.hideKeyboard(owner.binding.searchView)
        owner.binding.searchView.clearFocus()
    }

}

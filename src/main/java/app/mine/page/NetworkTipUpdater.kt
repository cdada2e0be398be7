/*
 * Runnable that shows or hides a record list fragment's network tip layout; it uses GONE, so a
 * hidden tip takes no space.
 */
package app.mine.page

import android.view.View
import app.ui.binding.BaseHomeBinding as FragmentRecordListBinding

class NetworkTipUpdater constructor(
        private val fragment: RecordListFragment,
        private val visible: Boolean
) : Runnable {

    override fun run() {
        (fragment.viewBinding as FragmentRecordListBinding).networkTipLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

}

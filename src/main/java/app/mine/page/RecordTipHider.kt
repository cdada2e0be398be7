/*
 * Runnable that hides the recording tip layout of a record list fragment.
 */
package app.mine.page

import android.view.View

class RecordTipHider constructor(private val fragment: RecordListFragment) : Runnable {

    override fun run() {
        fragment.binding.recordTipLayout.visibility = View.GONE
    }

}

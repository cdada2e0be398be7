/*
 * Resets the search on the given RecordSearchFragment whenever the dialog it listens to is
 * cancelled.
 */
package app.mine.page

import android.content.DialogInterface

class DialogCancelListener(private val fragment: RecordSearchFragment) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        fragment.resetSearch()
    }
}

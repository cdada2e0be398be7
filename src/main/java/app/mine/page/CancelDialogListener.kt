/*
 * Cancelling the attached dialog resets the search in the owning SearchFragment.
 */
package app.mine.page

import android.content.DialogInterface

internal class CancelDialogListener(val fragment: SearchFragment):DialogInterface.OnCancelListener{
    override fun onCancel(dialog: DialogInterface?) {
        fragment.resetSearch()
    }

}

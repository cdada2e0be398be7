/*
 * Dialog button listener that only dismisses the dialog. The shared INSTANCE holds no state, so
 * any number of dialogs can use it.
 */
package app.account

import app.dialog.choice.bottom.DialogBase
import app.dialog.choice.bottom.DialogButtonListener

class DismissClickListener : DialogButtonListener<DialogBase<*>> {
    override fun onClick(dialog: DialogBase<*>, which: Int, data: Any?) {
        dialog.dismiss()
    }

    companion object {
        val INSTANCE = DismissClickListener()
    }
}

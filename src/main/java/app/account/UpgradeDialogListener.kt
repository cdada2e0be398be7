/*
 * Dialog button listener that dismisses the dialog and then opens DeviceUpgradeActivity from the
 * main activity through startActivityClearTop. It does this whichever button was pressed.
 */
package app.account

import app.dialog.choice.bottom.DialogBase
import app.dialog.choice.bottom.DialogButtonListener
import app.export.RecordUtils
import com.torsatec.recordpen.ui.activity.DeviceUpgradeActivity
import com.torsatec.recordpen.ui.activity.MainActivity

class UpgradeDialogListener(val activity: MainActivity) : DialogButtonListener<DialogBase<*>> {
    override fun onClick(dialog: DialogBase<*>, which: Int, data: Any?) {
        dialog.dismiss()
        RecordUtils.startActivityClearTop(activity, DeviceUpgradeActivity::class.java)
    }
}

/*
 * Confirm handler for MineFragment's no-device dialog: it opens BleScanActivity from the fragment
 * and then dismisses the dialog, which must be non-null or the !! throws.
 */
package app.mine.page

import android.app.Dialog
import android.content.Intent
import app.dialog.choice.bottom.DialogBase
import app.dialog.choice.bottom.DialogButtonListener
import com.torsatec.recordpen.ui.activity.BleScanActivity

internal class ScanDeviceCallback<D : DialogBase<Dialog>>(val fragment: MineFragment) :
    DialogButtonListener<DialogBase<*>> {
    override fun onClick(dialog: DialogBase<*>?, which: Int, extra: Any?) {
        val intent = Intent(fragment.activity, BleScanActivity::class.java)
        fragment.startActivity(intent)
        dialog!!.dismiss()
    }
}

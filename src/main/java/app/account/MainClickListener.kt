/*
 * Handles a main-screen dialog button. If the BLE client is connected and has a device, it shows a
 * connected toast. Otherwise it triggers the title bar's left action. The dialog is dismissed
 * either way.
 */
package app.account

import app.ble.callback.ConnectionState
import app.dialog.choice.bottom.DialogBase
import app.dialog.choice.bottom.DialogButtonListener
import app.ui.binding.MainBinding
import app.util.AppUtils
import com.torsatec.record.pen.R
import com.torsatec.recordpen.ui.activity.MainActivity

class MainClickListener(private val activity: MainActivity?) : DialogButtonListener<DialogBase<*>?> {

    override fun onClick(dialog: DialogBase<*>?, i: Int, `object`: Any?) {
        // Throws if the activity is null or its presenter is not a WifiSyncPresenter.
        val state: ConnectionState = (activity!!.presenter as WifiSyncPresenter).bleClient.connectionState
        if (state == ConnectionState.CONNECTED && (activity.presenter as WifiSyncPresenter).bleClient.device != null) {
            AppUtils.showDefaultToast(activity.getString(R.string.recordPenConnected))
            dialog!!.dismiss()
            return
        }
        activity.onClickLeft((activity.viewBinding as MainBinding).titleView)
        dialog!!.dismiss()
    }
}

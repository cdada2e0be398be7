/*
 * Handles a button on the device-detail dialog by sending a record-list command over the
 * ConnectionPresenter's BLE client. The write result goes to a FotaStateListener and the parsed
 * reply to a FotaPushListener, both bound to the same presenter. The dialog is then dismissed, and
 * the reset-password count task runs on a background thread unless StatsSwitch.isDisabled().
 */
package app.account

import app.ble.agent.RawDeviceInfoParser
import app.ble.agent.WriteResultAdapter
import app.ble.callback.ToggleCallback
import app.ble.command.GetRecordListCommand
import app.ble.protocol.sync.Response
import app.log.LogBuilder as StatsSwitch
import app.dialog.choice.bottom.DialogBase
import app.dialog.choice.bottom.DialogButtonListener
import app.stats.AddResetDevicePwdCountTask as ResetPwdTracker
import app.pen.util.ThreadUtil
import com.torsatec.recordpen.ui.activity.DeviceDetailActivity

class DeviceDetailConnector(private val activity: DeviceDetailActivity) : DialogButtonListener<DialogBase<*>> {

    override fun onClick(dialog: DialogBase<*>, i: Int, data: Any?) {
        val presenter = activity.presenter as DevicePresenter?
        if (presenter != null) {
            // This cast throws ClassCastException if the screen's presenter is any DevicePresenter
            // other than ConnectionPresenter.
            val connectionPresenter = presenter as ConnectionPresenter
            val bleClient = connectionPresenter.bleClient
            val resultCallback: ToggleCallback = FotaStateListener(connectionPresenter)
            val resetListener = FotaPushListener<Response>(connectionPresenter)
            // Command code 7; a failed send is reported to the callback as a failure
            if (!bleClient.commandSender.sendCommand(
                    intArrayOf(7),
                    GetRecordListCommand().packHead(),
                    WriteResultAdapter(resultCallback),
                    RawDeviceInfoParser(resetListener)
                )
            ) {
                // Runs only when sendCommand returns false.
                resultCallback.onResult(false)
            }
        }
        // Runs whether the command was sent, failed, or never tried because there was no
        // presenter.
        dialog.dismiss()
        if (!StatsSwitch.isDisabled()) {
            ThreadUtil.runOnThread(ResetPwdTracker, "addResetDevicePwdCount")
        }
    }
}

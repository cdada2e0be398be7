package app.account

import app.ble.callback.DataCallback
import app.ble.protocol.sync.CommonSettingsRsp
import app.ble.protocol.sync.Response
import app.device.status.CommonSettingType
import app.lifecycle.DbInitFlags

/**
 * Step 1 of the main screen's chain on a BLE state change: the auto-delete setting read (8) sets
 * the flag file sync reads, then the chain goes on with the state and storage queries.
 */
class DeviceChangeListener(private val presenter: WifiSyncPresenter) : DataCallback<Response> {

    override fun onData(response: Response?) {
        val settings = response as CommonSettingsRsp?
        if (settings != null && settings.type == CommonSettingType.AUTO_DELETE_RECORD_FILE) {
            DbInitFlags.initialized = settings.value == 1L
        }
        presenter.disconnectDevice()
    }
}

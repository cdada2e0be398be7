/*
 * Receives a common-settings response, stores the auto-delete setting in DbInitFlags, and hands
 * the response to the view on the main thread through a StatusRunnable.
 */
package app.account

import app.ble.callback.DataCallback
import app.ble.protocol.sync.CommonSettingsRsp
import app.ble.protocol.sync.Response
import app.device.status.CommonSettingType
import app.lifecycle.DbInitFlags
import app.pen.util.ThreadUtil

class DeviceStatusListener<R : Response>(val gateway: ConnectionPresenter) : DataCallback<R> {

    override fun onData(data: R) {
        val settings = data as CommonSettingsRsp?
        if (settings != null && settings.type == CommonSettingType.AUTO_DELETE_RECORD_FILE) {
            // A value of 1 sets the flag to true and any other value, such as 0, sets it to false.
            // Other setting types leave the flag unchanged.
            DbInitFlags.initialized = settings.value == 1L
        }
        ThreadUtil.runOnMainThread(StatusRunnable(this, settings))
    }
}

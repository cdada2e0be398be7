/*
 * Receives a common-settings reply, updates the shared DbInitFlags.initialized when the reply
 * concerns automatic record-file deletion, then posts the reply to the main thread for the view.
 */
package app.account

import app.ble.protocol.sync.CommonSettingsRsp
import app.ble.protocol.sync.Response
import app.ble.callback.DataCallback
import app.device.status.CommonSettingType
import app.lifecycle.DbInitFlags
import app.pen.util.ThreadUtil

class RecordFileEventHandler<R : Response>(val presenter: ConnectionPresenter) :
    DataCallback<R> {

    override fun onData(response: R?) {
        val statusMessage = response as CommonSettingsRsp?
        if (statusMessage != null &&
            statusMessage.type == CommonSettingType.AUTO_DELETE_RECORD_FILE
        ) {
            // True only for value 1; 0, 2 or any other value sets it false. Null replies and other
            // setting types leave the flag unchanged.
            DbInitFlags.initialized = statusMessage.value == 1L
        }
        ThreadUtil.runOnMainThread(NotifyResultRunnable(this, statusMessage))
    }
}

/*
 * When run, passes a possibly null settings reply to the view's auto-clear result callback.
 */
package app.account

import app.ble.protocol.sync.CommonSettingsRsp

class NotifyResultRunnable(
    val recordFileEventHandler: RecordFileEventHandler<*>,
    val penMessage: CommonSettingsRsp?
) : Runnable {

    override fun run() {
        recordFileEventHandler.presenter.view?.onDeviceAutoClearResult(penMessage)
    }
}

/*
 * When run, passes a possibly null LED status reply to the view of the handler's presenter.
 */
package app.account

import app.ble.protocol.sync.GetLedStatus2Rsp

class LedStatusRunnable(val ledStatusEventHandler: LedStatusEventHandler<*>, val ledStatus: GetLedStatus2Rsp?) :
    Runnable {

    override fun run() {
        ledStatusEventHandler.presenter.view?.onSetLedStatus(ledStatus)
    }
}

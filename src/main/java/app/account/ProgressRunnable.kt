/*
 * When run, passes a possibly null storage reply to the view's onSettingsResult.
 */
package app.account

import app.ble.protocol.sync.StorageRsp

class ProgressRunnable(val storageEventHandler: StorageEventHandler<*>, val response: StorageRsp?) :
    Runnable {

    override fun run() {
        storageEventHandler.presenter.view?.onSettingsResult(response)
    }
}

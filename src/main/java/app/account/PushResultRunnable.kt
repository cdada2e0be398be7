/*
 * Main-thread step that shows the SyncRecFileDelRsp result, which may be null, on the relay's
 * presenter view.
 */
package app.account

import app.ble.protocol.sync.SyncRecFileDelRsp

 class PushResultRunnable (val owner: FotaPushRelay<*>, val pushResult: SyncRecFileDelRsp?) : Runnable {
    override fun run() {
        owner.presenter.view?.showResult(pushResult)
    }
}

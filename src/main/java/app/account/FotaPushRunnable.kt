/*
 * Main-thread step that gives the reset-password result, which may be null, to the listener's
 * presenter view.
 */
package app.account

import app.ble.protocol.sync.ResetPasswordRsp

 class FotaPushRunnable (val owner: FotaPushListener<*>, val result: ResetPasswordRsp?) : Runnable {
    override fun run() {
        owner.presenter.view?.onResetPasswordResult(result)
    }
}

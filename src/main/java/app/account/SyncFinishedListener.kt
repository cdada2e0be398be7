/*
 * On a failed toggle, posts a null LED status to the presenter's view on the main thread; a
 * successful toggle sends nothing.
 */
package app.account

import app.ble.callback.ToggleCallback
import app.pen.util.ThreadUtil

class SyncFinishedListener(val presenter: ConnectionPresenter) : ToggleCallback {

    override fun onResult(isSuccess: Boolean) {
        if (!isSuccess) {
            ThreadUtil.runOnMainThread(object : Runnable {
                override fun run() {
                    presenter.view?.onSetLedStatus(null)
                }
            })
        }
    }
}

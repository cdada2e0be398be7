/*
 * On a failed toggle, posts a null settings result to the presenter's view on the main thread; a
 * successful toggle sends nothing.
 */
package app.account

import app.ble.callback.ToggleCallback
import app.pen.util.ThreadUtil

class StatusEventHandler(val presenter: PenConnectionPresenter) :
    ToggleCallback {

    override fun onResult(isSuccess: Boolean) {
        if (!isSuccess) {
            ThreadUtil.runOnMainThread(object : Runnable {
                override fun run() {
                    presenter.view?.onSettingsResult(null)
                }
            })
        }
    }
}

/*
 * Toggle callback for a device request: a false result tells the presenter's view, on the main
 * thread, that no file reply came.
 */
package app.mine.page

import app.ble.callback.ToggleCallback
import app.pen.util.ThreadUtil

internal class DisconnectListener(val presenter: SyncPresenter) : ToggleCallback {
    override fun onResult(isFinish: Boolean) {
        if (!isFinish) {
            ThreadUtil.runOnMainThread {
                presenter.view?.showFile(null)
            }
        }
    }

}

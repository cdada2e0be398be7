/*
 * On a failed toggle, posts a null file list to the presenter's view on the main thread; a
 * successful toggle sends nothing.
 */
package app.account

import app.ble.callback.ToggleCallback
import app.pen.util.ThreadUtil

class ListSyncListener(val presenter: PenConnectionPresenter) : ToggleCallback {

    override fun onResult(status: Boolean) {
        if (!status) {
            ThreadUtil.runOnMainThread(object : Runnable {
                override fun run() {
                    presenter.view?.onFilesLoaded(null)
                }
            })
        }
    }
}

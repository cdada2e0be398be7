/*
 * On a failed write, sends onFileDeleted(null) to the playback view on the main thread. Success is
 * ignored.
 */
package app.account

import app.ble.callback.ToggleCallback
import app.pen.util.ThreadUtil

class DisconnectListener(private val presenter: RecordPlaybackPresenter?) : ToggleCallback {
    override fun onResult(result: Boolean) {
        if (!result) {
            ThreadUtil.runOnMainThread(Runnable { presenter!!.view?.onFileDeleted(null) })
        }
    }

}

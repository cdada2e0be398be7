package app.account

import app.ble.callback.ToggleCallback
import app.pen.util.ThreadUtil

/**
 * Write result of the privacy switch (103); a failure reaches the view as a null reply.
 */
class SttStateCallbackImpl(val presenter: ConnectionPresenter) : ToggleCallback {
    override fun onResult(isSuccess: Boolean) {
        if (!isSuccess) {
            ThreadUtil.runOnMainThread { presenter.view?.onSetPrivacyStatus(null) }
        }
    }
}

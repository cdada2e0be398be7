/*
 * Casts a device reply to GetStateRsp and passes it to the upgrade view on the main thread. A null
 * reply arrives there as null.
 */
package app.account

import app.ble.callback.DataCallback
import app.ble.protocol.sync.GetStateRsp
import app.ble.protocol.sync.Response
import app.pen.util.ThreadUtil

class FotaStateCallback(private val presenter: UpgradePresenter) : DataCallback<Response> {

    override fun onData(d: Response?) {
        val fotaState = d as GetStateRsp?
        ThreadUtil.runOnMainThread { presenter.view?.onFotaStateChanged(fotaState) }
    }
}

/*
 * Casts a storage reply to StorageRsp and warns the Wi-Fi sync view on the main thread when free
 * space is low; otherwise nothing happens.
 */
package app.account

import app.ble.callback.DataCallback
import app.ble.protocol.sync.Response
import app.ble.protocol.sync.StorageRsp
import app.pen.util.ThreadUtil

class StorageCheckCallback<R : Response>(private val presenter: WifiSyncPresenter) : DataCallback<R> {

    override fun onData(d: R?) {
        val storageRsp = d as StorageRsp?
        // 10 MB or less left on the device
        if (storageRsp!!.free <= 10485760) {
            ThreadUtil.runOnMainThread { presenter.view?.onDeviceStorageLow(storageRsp) }
        }
    }
}

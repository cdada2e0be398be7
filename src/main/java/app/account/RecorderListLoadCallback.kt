/*
 * Replaces AutoConnectManager's bound addresses with the strings from the recorder-list response.
 * It then starts the Bluetooth permission check when auto-connect is possible, and otherwise opens
 * the BLE scan.
 */
package app.account

import app.member.http.MemberApi.ResponseCallback
import app.pen.util.AutoConnectManager
import com.lzy.okgo.model.Response
import com.torsatec.recordpen.bean.ResponseStringArrayList

class RecorderListLoadCallback(private val presenter: WifiSyncPresenter, clazz: Class<ResponseStringArrayList>) : ResponseCallback<ResponseStringArrayList>(clazz) {
    override fun onSuccess(response: Response<ResponseStringArrayList>) {
        super.onSuccess(response)

        val rsp = response.body()
        // The collection is cleared first so entries no longer returned don't remain. Null data
        // leaves it empty, and the contains check below skips duplicates.
        AutoConnectManager.getInstance().boundAddresses.clear()

        rsp.data?.forEach {
            if (!AutoConnectManager.getInstance().boundAddresses.contains(it)) {
                AutoConnectManager.getInstance().boundAddresses.add(it)
            }
        }

        if (AutoConnectManager.getInstance().canAutoConnect()) {
            presenter.view?.checkBluetoothPermission()
        } else {
            presenter.view?.openBleScan()
        }
    }
}

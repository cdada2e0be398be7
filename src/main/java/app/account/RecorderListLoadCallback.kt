package app.account

import app.member.http.ResponseCallback
import app.pen.util.AutoConnectManager
import b.f.a.i.d
import com.torsatec.recordpen.bean.ResponseStringArrayList

class RecorderListLoadCallback(private val presenter: WifiSyncPresenter, clazz: Class<ResponseStringArrayList>) : ResponseCallback<ResponseStringArrayList>(clazz) {
    override fun onSuccess(response: d<ResponseStringArrayList>) {
        super.onSuccess(response)

        val rsp = response.a
        // The list is rebuilt on each success. Duplicates in the response are skipped, and null
        // data leaves it empty.
        AutoConnectManager.getInstance().boundAddresses.clear()

        rsp.data?.forEach {
            if (!AutoConnectManager.getInstance().boundAddresses.contains(it)) {
                AutoConnectManager.getInstance().boundAddresses.add(it)
            }
        }

        // canAutoConnect is read after the refill, so the view choice reflects the new list.
        if (AutoConnectManager.getInstance().canAutoConnect()) {
            presenter.view?.showBoundRecorders()
        } else {
            presenter.view?.showUnboundRecorders()
        }
    }
}

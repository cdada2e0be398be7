package app.account

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response as d
import com.torsatec.recordpen.bean.CommonResponseBean

class SendCodeCallback2(val presenter: WifiSyncViewPresenter) :
    StringCallback() {

    override fun onError(response: d<String>?) {
        super.onError(response)
        val body = response?.a
        // Both paths parse the raw string body. A null response or body throws
        // NullPointerException.
        val bean = CommonResponseBean.CREATOR.objectFromData(body!!)
        presenter.view?.showCommonResponse(bean)
    }

    override fun onSuccess(response: d<String>?) {
        val body = response?.a
        val bean = CommonResponseBean.CREATOR.objectFromData(body!!)
        presenter.view?.showCommonResponse(bean)
    }
}

/*
 * Parses the raw string reply into a CommonResponseBean and shows it through the presenter's view,
 * on success and on error alike.
 */
package app.account

import app.export.ToastHelper
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.torsatec.record.pen.R
import com.torsatec.recordpen.bean.CommonResponseBean

class WeChatSendCodeCallback(val presenter: WifiSyncViewPresenter) :
    StringCallback() {

    override fun onError(response: Response<String>?) {
        super.onError(response)
        // Both paths parse the raw string body; a failed request without one shows the
        // request-error toast instead.
        val body = response?.body() ?: run { ToastHelper.getInstance().showResToast(R.string.requestError); return }
        val bean = CommonResponseBean.CREATOR.objectFromData(body)
        // The view gets the parsed bean even though the request failed.
        presenter.view?.showCommonResponse(bean)
    }

    override fun onSuccess(response: Response<String>?) {
        val body = response?.body()
        // Unlike onError, a missing body here throws NullPointerException instead of showing a
        // toast.
        val bean = CommonResponseBean.CREATOR.objectFromData(body!!)
        presenter.view?.showCommonResponse(bean)
    }
}

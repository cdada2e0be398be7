package app.account

import app.export.ToastHelper
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.torsatec.record.pen.R
import com.torsatec.recordpen.bean.CommonResponseBean

/**
 * Both success and error bodies are parsed as CommonResponseBean and passed to showLoginResult.
 */
internal class SendCodeCallback(val presenter: AccountPresenter) : StringCallback() {
    override fun onError(response: Response<String>?) {
        super.onError(response)
        // A failed request without a body shows the request-error toast instead.
        val bean: CommonResponseBean = if (response?.body() != null) {
            CommonResponseBean.CREATOR.objectFromData(response.body())
        } else {
            ToastHelper.getInstance().showResToast(R.string.requestError); return
        }
        presenter.view?.showLoginResult(bean)
    }

    override fun onSuccess(response: Response<String>?) {
        val bean: CommonResponseBean = if (response?.body() != null) {
            CommonResponseBean.CREATOR.objectFromData(response.body())
        } else {
            throw NullPointerException()
        }
        presenter.view?.showLoginResult(bean)
    }
}

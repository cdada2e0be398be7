/*
 * Forwards both outcomes of a CommonResponseBean request to the view's onLoadStarted, passing the
 * raw Response on error and the parsed body on success, so the view must tell them apart by type.
 */
package app.account

import app.member.http.MemberApi.ResponseCallback
import com.lzy.okgo.model.Response
import com.torsatec.recordpen.bean.CommonResponseBean

class DeviceResponseCallback(val presenter: ForgotPasswordPresenter, clazz: Class<CommonResponseBean>) :
    ResponseCallback<CommonResponseBean>(clazz) {

    override fun onError(response: Response<CommonResponseBean>) {
        super.onError(response)
        presenter.view?.onLoadStarted(response)
    }

    override fun onSuccess(response: Response<CommonResponseBean>) {
        super.onSuccess(response)
        val bean: CommonResponseBean = response.body()
        presenter.view?.onLoadStarted(bean)
    }
}

/*
 * Forwards both outcomes of a CommonResponseBean request to the view's onLoadFailed, so the view
 * must tell them apart by type: the raw Response on error, the parsed body on success.
 */
package app.account

import app.member.http.MemberApi.ResponseCallback
import com.lzy.okgo.model.Response
import com.torsatec.recordpen.bean.CommonResponseBean

class DeviceErrorCallback(val presenter: ForgotPasswordPresenter, clazz: Class<CommonResponseBean>) :
    ResponseCallback<CommonResponseBean>(clazz) {

    override fun onError(response: Response<CommonResponseBean>) {
        super.onError(response)
        presenter.view?.onLoadFailed(response)
    }

    override fun onSuccess(response: Response<CommonResponseBean>) {
        super.onSuccess(response)
        // The body is assigned to a non-null type, so a null body throws here before the view is
        // called.
        val bean: CommonResponseBean = response.body()
        presenter.view?.onLoadFailed(bean)
    }
}

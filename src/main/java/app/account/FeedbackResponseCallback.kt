package app.account

import app.member.http.MemberApi.ResponseCallback
import com.lzy.okgo.model.Response
import com.torsatec.recordpen.bean.CommonResponseBean

/**
 * Hands the /updatePhone reply to the view's onResponse: the bean, or the wrapper on a failed
 * request.
 */
class FeedbackResponseCallback(val presenter: ModifyNumberPresenter, clazz: Class<CommonResponseBean>) :
    ResponseCallback<CommonResponseBean>(clazz) {

    override fun onError(response: Response<CommonResponseBean>) {
        super.onError(response)
        presenter.view?.onResponse(response)
    }

    override fun onSuccess(response: Response<CommonResponseBean>) {
        super.onSuccess(response)
        presenter.view?.onResponse(response.body())
    }
}

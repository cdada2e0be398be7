package app.account

import app.member.http.MemberApi.ResponseCallback
import com.lzy.okgo.model.Response
import com.torsatec.recordpen.bean.CommonResponseBean

/**
 * Hands the /updatePassword reply to the view's showResult: the bean, or the wrapper on a failed
 * request.
 */
class UpdatePasswordCallback(val presenter: ChangePasswordPresenter, clazz: Class<CommonResponseBean>) :
    ResponseCallback<CommonResponseBean>(clazz) {

    override fun onError(response: Response<CommonResponseBean>) {
        super.onError(response)
        presenter.view?.showResult(response)
    }

    override fun onSuccess(response: Response<CommonResponseBean>) {
        super.onSuccess(response)
        presenter.view?.showResult(response.body())
    }
}

/*
 * Sends a CommonResponseBean request's outcome to the view's onResult: the raw Response on error,
 * the parsed body on success.
 */
package app.account

import app.member.http.MemberApi.ResponseCallback
import com.lzy.okgo.model.Response
import com.torsatec.recordpen.bean.CommonResponseBean

class ReminderResponseCallback(val presenter: ModifyNumberPresenter, clazz: Class<CommonResponseBean>) :
    ResponseCallback<CommonResponseBean>(clazz) {

    override fun onError(response: Response<CommonResponseBean>) {
        super.onError(response)
        presenter.view?.onResult(response)
    }

    override fun onSuccess(response: Response<CommonResponseBean>) {
        // Unlike the other callbacks here, onSuccess does not call super.onSuccess, so no
        // base-class success handling runs.
        val bean: CommonResponseBean = response.body()
        presenter.view?.onResult(bean)
    }
}

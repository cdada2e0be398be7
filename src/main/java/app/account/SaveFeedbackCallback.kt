/*
 * An HTTP callback that runs the base success handling, then passes the parsed CommonResponseBean
 * to the presenter's CommonResponseView. Errors are left to the base callback.
 */
package app.account

import com.lzy.okgo.model.Response as HttpResponse
import app.member.http.MemberApi
import com.torsatec.recordpen.bean.CommonResponseBean

class SaveFeedbackCallback(val presenter: CommonViewPresenter?, clazz: Class<CommonResponseBean>) : MemberApi.ResponseCallback<CommonResponseBean>(clazz) {

    override fun onSuccess(response: HttpResponse<CommonResponseBean>) {
        super.onSuccess(response)
        val res: CommonResponseBean = response.body()
        presenter?.view?.showResponse(res)
    }

}

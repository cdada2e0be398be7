package app.account

import app.member.http.MemberApi
import com.lzy.okgo.model.Response
import com.torsatec.recordpen.bean.CommonResponseBean

/**
 * Hands the reply to /register/third to the AccountView's showFailure, which reads its errcode.
 */
class CommonResponseCallback(val presenter: WifiSyncViewPresenter) :
    MemberApi.ResponseCallback<CommonResponseBean>(CommonResponseBean::class.java) {

    override fun onSuccess(response: Response<CommonResponseBean>) {
        super.onSuccess(response)
        presenter.view?.showFailure(response.body())
    }
}

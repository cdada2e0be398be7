/*
 * Only a successful reply reaches the view; a failed request keeps whatever handling the base
 * ResponseCallback gives it.
 */
package app.account

import app.member.http.MemberApi
import com.lzy.okgo.model.Response
import com.torsatec.recordpen.bean.HelpResult

/**
 * Hands the reply of /recorder/member/getHelp to the presenter's HelpView.
 */
class HelpResultCallback(val presenter: HelpPresenter, clazz: Class<HelpResult>) :
    MemberApi.ResponseCallback<HelpResult>(clazz) {

    override fun onSuccess(response: Response<HelpResult>) {
        super.onSuccess(response)
        // With no view attached, the result is dropped.
        presenter.view?.onHelpLoaded(response.body())
    }
}

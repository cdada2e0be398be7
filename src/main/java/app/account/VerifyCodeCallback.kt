/*
 * Handles an account check for a phone number: it shows the check result, and when both the error
 * code and the status are 0 it posts a send-verification-code request for that phone.
 */
package app.account

import app.member.http.MemberApi
import app.member.http.MemberApi.ResponseCallback
import app.member.http.buildUrl
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.PostRequest
import com.torsatec.recordpen.bean.CheckAccountResultBean

class VerifyCodeCallback(val presenter: WifiSyncViewPresenter, val phone: String?, clazz: Class<CheckAccountResultBean>) :
    ResponseCallback<CheckAccountResultBean>(clazz) {

    override fun onError(response: Response<CheckAccountResultBean>) {
        super.onError(response)
        // The view gets the raw Response on error and the parsed bean on success, so it must tell
        // them apart by type.
        presenter.view?.showResult(response)
    }

    override fun onSuccess(response: Response<CheckAccountResultBean>) {
        super.onSuccess(response)
        val checkAccountResult = response.body()
        presenter.view?.showResult(checkAccountResult)
        // Both errCode 0 and data.status 0 are needed; any other status, or a failed check, sends
        // no request.
        if (checkAccountResult.errCode == 0 && checkAccountResult.data.status == 0) {
            // Account is free: request a verification code for the phone number
            val phoneNumber = phone!!
            // The path is relative; buildUrl produces the full address.
            val url = buildUrl("/recorder/member/sendVerifyCode")
            val request = PostRequest<String>(url)
            request.params.put("phone", phoneNumber)
            // WeChatSendCodeCallback delivers the reply to the view.
            request.execute(WeChatSendCodeCallback(presenter))
        }
    }
}

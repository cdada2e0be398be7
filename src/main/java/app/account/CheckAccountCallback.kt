/*
 * Parses a check-account reply and passes it to the view. When both errCode and data.status are 0,
 * it also posts the phone number to the send-verify-code endpoint, whose reply is handled by
 * SendCodeCallback on the same presenter. onError passes the raw Response to onCheckAccountResult,
 * while onSuccess passes the parsed CheckAccountResultBean to an overload.
 */
package app.account

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.PostRequest
import app.log.Logger
import app.member.http.buildUrl
import com.torsatec.recordpen.bean.CheckAccountResultBean

internal class CheckAccountCallback (val presenter: AccountPresenter, val phone: String) : StringCallback() {
    override fun onError(response: Response<String>?) {
        super.onError(response)
        presenter.view?.onCheckAccountResult(response)
    }

    override fun onSuccess(response: Response<String>?) {
        val result = if (response?.body() != null) {
            CheckAccountResultBean.CREATOR.objectFromData(response.body())
        } else {
            // A success without a body ends in a NullPointerException, so the view is not told.
            throw NullPointerException()
        }
        Logger.info(
            "test",
            "check account = $result"
        )
        // The view is told before any verify code is requested, whatever errCode holds.
        presenter.view?.onCheckAccountResult(result)
        // The account is free: ask the server to send a verify code to the phone
        if (result.errCode == 0 && result.data.status == 0) {
            PostRequest<String>(
                buildUrl("/recorder/member/sendVerifyCode")
            ).also {
                    it.params.put("phone", phone)
                }.execute(SendCodeCallback(presenter))
        }
    }
}

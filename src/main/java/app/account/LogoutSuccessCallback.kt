/*
 * Only logs a fixed message when the reply arrives; errors get ResponseCallback's own handling and
 * reach no view.
 */
package app.account

import app.member.http.MemberApi.ResponseCallback
import com.lzy.okgo.model.Response
import app.log.Logger
import com.torsatec.recordpen.bean.CommonResponseBean

class LogoutSuccessCallback(clazz: Class<CommonResponseBean>) : ResponseCallback<CommonResponseBean>(clazz) {

    override fun onSuccess(response: Response<CommonResponseBean>) {
        super.onSuccess(response)
        Logger.log(4, null, "退出登录成功", null)
    }
}

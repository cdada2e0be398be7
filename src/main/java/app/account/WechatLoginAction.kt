/*
 * A callable action that logs, then sends a WeChat auth request for the user-info scope through
 * the presenter's API. Nothing is sent if that API is null.
 */
package app.account

import com.tencent.mm.opensdk.modelmsg.SendAuth
import app.log.Logger

class WechatLoginAction constructor(val presenter: WechatLoginPresenter?) : () -> Unit {
    override fun invoke() {
        Logger.i("请求微信认证")
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        presenter?.api?.sendReq(req)
    }
}

/*
 * Receives WeChat OpenSDK callbacks and turns a successful login authorization into a stored
 * token, a stored user profile and a call to loginWithWeChat. onCreate and onNewIntent pass each
 * incoming intent to the IWXAPI, which calls back onResp. On failure codes, onResp shows a toast
 * and closes; on an authorized SendAuth response, it requests an access token. The token callback
 * stores the token and fetches the profile, whose callback stores it and starts the login. Both
 * requests take their base host from the system property recordpen.wechat, falling back to the
 * public WeChat API host.
 */
package com.torsatec.record.pen.wxapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.member.http.loginWithWeChat
import app.export.ToastHelper
import app.pen.util.PenConfig
import app.log.Logger
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.GetRequest
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.torsatec.record.pen.R
import com.torsatec.recordpen.bean.CommonResponseBean

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    @JvmField
    var mContext: Context? = null

    @JvmField
    var wxAPI: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // The IWXAPI is created here and is non-null afterward, which the !! in onNewIntent relies
        // on.
        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        wxAPI!!.registerApp("YOUR_WECHAT_APP_ID")

        wxAPI!!.handleIntent(this.intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        wxAPI!!.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // Only ERR_OK passes without a toast; each other code shows its own message, and any
        // unlisted code is shown as a send failure.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> Unit
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                ToastHelper.getInstance().showResToast(R.string.errCodeCancel)
                finish()
            }

            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                ToastHelper.getInstance().showResToast(R.string.errCodeDeny)
                finish()
            }

            BaseResp.ErrCode.ERR_UNSUPPORT -> {
                ToastHelper.getInstance().showResToast(R.string.errCodeUnsupported)
                finish()
            }

            else -> {
                ToastHelper.getInstance().showResToast(R.string.sendFailed)
                finish()
            }
        }
        // Authorization response: exchange the code for an access token
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            val code = (resp as SendAuth.Resp).code
            getAccessToken(code)
        }
        // The activity closes right after the token request starts, so the rest of the flow runs
        // in the HTTP callbacks.
        finish()
    }


    private fun getAccessToken(code: String) {
        // The authorization code goes into the query string of the OAuth token endpoint along with
        // the app credentials and grant_type=authorization_code.
        val access_token_Url =
            System.getProperty("recordpen.wechat", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=${code}&grant_type=authorization_code"
        GetRequest<String>(access_token_Url).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                val str = response?.body()
                // The same body is parsed twice, once as the token and once as CommonResponseBean;
                // only errcode 0 from the bean counts as success, and anything else is logged with
                // nothing stored.
                val token = WXToken.objectFromData(str!!)
                val resp = CommonResponseBean.objectFromData(str)
                if (resp.errcode == 0) {
                    getWeChatUserInfo(token)
                    PenConfig.requireInstance().weChatOpenId = token.openid
                    PenConfig.requireInstance().put("weChatToken", WXToken.dataToJson(token))
                } else {
                    Logger.log(3, null, resp.toString(), null)
                }
            }
        })
    }

    private fun getWeChatUserInfo(wxToken: WXToken) {
        val getUserInfo_Url =
            System.getProperty("recordpen.wechat", "https://api.weixin.qq.com") + "/sns/userinfo?" + "access_token=" + wxToken.access_token + "&openid=" + wxToken.openid
        GetRequest<String>(getUserInfo_Url).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                response?.apply {
                    val str = body()
                    str?.let {
                        val info = WXUserInfo.objectFromData(str)
                        val resp = CommonResponseBean.objectFromData(str)
                        // A non-zero errcode here ends the flow with no log or toast.
                        if (resp.errcode == 0) {
                            PenConfig.requireInstance().put("weChatPersonInfo", WXUserInfo.dataToJson(info))
                            // The open id from the profile replaces the one stored by the token
                            // step, and the login starts only after the profile is saved.
                            PenConfig.requireInstance().weChatOpenId = info.openid
                            loginWithWeChat {
                                request()
                            }
                        }

                    }
                }
            }
        })
    }

    private fun request() {
        Logger.eFmt("Never should come here ")
    }

}

/*
 * Creates the WeChat API client on construction and registers the app ID with it.
 * WechatLoginAction then sends auth requests through api.
 */
package app.account

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WechatLoginPresenter(val context: Context, view: SyncEventListener) : BaseSyncView(view) {

    var api : IWXAPI?= null

    init {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
        api?.registerApp("YOUR_WECHAT_APP_ID");
    }

}

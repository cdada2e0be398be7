/*
 * Handles the login HTTP reply. The view gets the result first. When errcode is 0, the token and
 * openId are stored in PenConfig, a per-user DBFlow database is set up, and member info is
 * fetched. On error, the whole HttpResponse goes to the view and the failure is logged.
 */
package app.account

import app.log.Logger
import app.member.http.MemberApi
import app.member.http.fetchMemberInfo
import app.db.AppDatabase
import app.pen.util.PenConfig
import app.pen.util.getApp
import com.lzy.okgo.model.Response as HttpResponse
import com.raizlabs.android.dbflow.config.DatabaseConfig
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.torsatec.recordpen.bean.LoginResultBean

class LoginCallback(val presenter: WechatLoginPresenter?, clazz: Class<LoginResultBean>) : MemberApi.ResponseCallback<LoginResultBean>(clazz) {
    override fun onSuccess(response: HttpResponse<LoginResultBean>) {
        super.onSuccess(response)
        val res: LoginResultBean = response.body()
        presenter?.view?.onLoginResult(res)
        if (res.errcode == 0) {
            PenConfig.getInstance().setLoginToken(res.data.token)
            PenConfig.getInstance().setOpenId(res.data.openid)
            // The openId is read back from PenConfig. A blank value skips database setup, but
            // member info is still fetched below.
            if (PenConfig.getInstance().openId.isBlank()) {
                Logger.i("DBManager", "openId.isBlank not init DB")
            } else {
                Logger.i("DBManager", "init DB")
                val app = getApp()
                val flowConfigBuilder = FlowConfig.Builder(app)
                // One database per user, named after the openId
                val databaseConfig = DatabaseConfig.Builder(AppDatabase::class.java)
                    .databaseName("RecordPen" + PenConfig.getInstance().openId)
                    .build()
                flowConfigBuilder.addDatabaseConfig(databaseConfig)
                // DBFlow must be initialised here before this user's database can be used.
                FlowManager.init(flowConfigBuilder.build())
            }
            fetchMemberInfo(103, res.data.token)
        }
    }

    override fun onError(response: HttpResponse<LoginResultBean>) {
        super.onError(response)
        // Unlike onSuccess, this passes the whole HttpResponse rather than its parsed body.
        presenter?.view?.onLoginResult(response)
        Logger.e("login request error")
    }
}

package app.member.http

import android.content.Intent
import app.log.Logger
import app.pen.util.AppHolder
import app.pen.util.HttpClient
import app.pen.util.PenConfig
import b.e.b.j_2
import b.f.a.c.c
import b.f.a.i.d
import b.f.a.j.c.e
import com.raizlabs.android.dbflow.config.FlowManager
import com.torsatec.recordpen.bean.CommonResponseBean
import com.torsatec.recordpen.bean.HelpResult
import com.torsatec.recordpen.bean.MemberInfoResultBean
import com.torsatec.recordpen.bean.PortraitBean
import com.torsatec.recordpen.bean.ResponseDeviceUpdateInfo
import com.torsatec.recordpen.bean.ResponseStringArrayList
import com.torsatec.recordpen.bean.ResponseTransform
import com.torsatec.recordpen.ui.activity.LoginActivity
import k.e0

/**
 * Every endpoint URL gets its own signed query from buildUrl, so build the URL per request and
 * never cache it.
 */
object MemberApi {

    fun transform(
        tag: Any,
        sn: String,
        expectDuration: Int,
        online: Boolean,
        callback: ResponseCallback<ResponseTransform>
    ) {
        val url = buildUrl("/recorder/member/transform")
        // Every value is sent as a string: expectDuration in decimal, online as "1" or "0".
        val params = mapOf(
            "token" to PenConfig.requireInstance().loginToken,  // 登录返回的token
            "sn" to sn,  // 设备的sn号
            "expectDuration" to expectDuration.toString(),  // 预期时长
            "appVersion" to "android|1.83.200327.0",
            "online" to if (online) "1" else "0"
        )
        HttpClient.requester.send(tag, url, params, callback)
    }

    /**
     * clazz is passed to the conversion in convertResponse, so R must be a concrete class given at
     * construction.
     */
    abstract class ResponseCallback<R> constructor(val clazz: Class<R>) : c<R> {
        val className: String = ResponseCallback::class.java.simpleName
        override fun onStart(request: e<R, out e<Any, e<*, *>>>) {
            Logger.info(
                className,
                "onStartHttp:${request.b().c()}\nparams：${request.j}"
            )
        }

        override fun onError(response: d<R>) {
            Logger.errorWithThrowable(
                className,
                "onError:${response.c.c()}" +
                        "\n[code: ${response.a()},message: ${response.b()}]",
                response.b
            )
        }

        /**
         * Subclasses that override this must call super, or a 1004 reply will not log the user
         * out.
         */
        override fun onSuccess(response: d<R>) {
            response.c.c()
            Logger.info(
                className,
                "onSuccess:${response.c.c()}" +
                        "\n[code: ${response.a()},message: ${response.b()}]:" +
                        "${response.a}"
            )
            // Error code 1004 forces a logout
            when (val data = response.a) {
                is CommonResponseBean -> {
                    if (data.errcode == 1004) {
                        logout()
                    }
                }
                is MemberInfoResultBean -> {
                    if (data.errcode == 1004) {
                        logout()
                    }
                }
                is PortraitBean -> {
                    if (data.errcode == 1004) {
                        logout()
                    }
                }
                is HelpResult -> {
                    if (data.errcode == 1004) {
                        logout()
                    }
                }
                is ResponseStringArrayList -> {
                    // The error field is spelled differently per bean (errcode, errCode,
                    // errorCode), so each type is matched on its own. A new response type needs
                    // its own branch here.
                    if (data.errCode == 1004) {
                        logout()
                    }
                }
                is ResponseDeviceUpdateInfo -> {
                    if (data.errorCode == 1004) {
                        logout()
                    }
                }
            }
        }

        override fun onFinish() {
            Logger.info(className, "-- onFinish --")
        }

        override fun convertResponse(response: e0): R {
            // A missing body throws rather than yielding a null R.
            val body = response.h ?: throw Exception("${response.b_4.a_4.h} convertResponse body is null")
            val content = body.h()
            Logger.info(
                className,
                "convertResponse:${response.b_4}" +
                        "\n[code: ${response.d_3},message: ${response.e}]:$content"
            )
            return j_2().a(content, clazz)
        }

        override fun onCacheSuccess(response: d<R>) {
            Logger.info(className, "onCacheSuccess:${response.c.c()}")
        }

        override fun uploadProgress(progress: b.f.a.i.c) {
            Logger.info(className, "uploadProgress:${progress}")
        }

        fun logout() {
            // The per-account database name is built from openId, so clearing it unlinks this
            // session from that account's data.
            PenConfig.requireInstance().openId = ""
            Logger.info("DBManager", "destroy DB")
            FlowManager.b()
            FlowManager.c()
            // Activities are finished before the login screen starts, so the user cannot navigate
            // back into a logged-out screen.
            AppHolder.getApp().finishAllActivities()
            with(AppHolder.getApp().applicationContext) {
                // NEW_TASK is required because this starts from the application context, not an
                // Activity.
                startActivity(Intent(this, LoginActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            }
        }
    }
}

/*
 * Holds the device transform request and the base callback that the member requests in this
 * package reuse. The callback logs each stage of an okgo request and uses Gson to parse the raw
 * body into the class given to its constructor. On success it checks the parsed bean for error
 * code 1004. If it finds that code, it clears the stored open id, tears down the DBFlow database,
 * finishes every activity and opens the login screen. Subclasses call super.onSuccess before their
 * own handling, so this check runs first.
 */
package app.member.http

import android.content.Intent
import app.log.Logger
import app.pen.util.NetClient
import app.pen.util.PenConfig
import app.pen.util.getApp
import com.google.gson.Gson
import com.lzy.okgo.callback.Callback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.raizlabs.android.dbflow.config.FlowManager
import com.torsatec.recordpen.bean.CommonResponseBean
import com.torsatec.recordpen.bean.HelpResult
import com.torsatec.recordpen.bean.MemberInfoResultBean
import com.torsatec.recordpen.bean.PortraitBean
import com.torsatec.recordpen.bean.ResponseDeviceUpdateInfo
import com.torsatec.recordpen.bean.ResponseStringArrayList
import com.torsatec.recordpen.bean.ResponseTransform
import com.torsatec.recordpen.ui.activity.LoginActivity

object MemberApi {

    /**
     * Asks for a transform of device sn using the current login token, and the parsed
     * ResponseTransform comes back through callback.
     */
    fun transform(
        tag: Any,
        sn: String,
        expectDuration: Int,
        online: Boolean,
        callback: ResponseCallback<ResponseTransform>
    ) {
        // buildUrl appends the signed apikey, timestamp and sign query, so the token and other
        // fields travel as form params instead.
        val url = buildUrl("/recorder/member/transform")
        // online is sent as "1" or "0", and expectDuration as its decimal text, so 90 becomes
        // "90".
        val params = mapOf(
            "token" to PenConfig.requireInstance().loginToken,  // 登录返回的token
            "sn" to sn,  // 设备的sn号
            "expectDuration" to expectDuration.toString(),  // 预期时长
            "appVersion" to "android|1.83.200327.0",
            "online" to if (online) "1" else "0"
        )
        NetClient.request(tag, url, params, callback)
    }

    /**
     * clazz is the type the JSON body is parsed into by convertResponse, so it must be the class
     * of R.
     */
    abstract class ResponseCallback<R> constructor(val clazz: Class<R>) : Callback<R> {
        /**
         * This is always "ResponseCallback", the base's simple name, even in a subclass, so every
         * log line uses the same tag.
         */
        val className: String = ResponseCallback::class.java.simpleName
        override fun onStart(request: Request<R, out Request<*, *>>) {
            Logger.info(
                className,
                "onStartHttp:${request.url}\nparams：${request.params}"
            )
        }

        /**
         * This only logs; a caller that must report failure overrides it and calls super first, as
         * updateMember and PortraitUploadCallback do.
         */
        override fun onError(response: Response<R>) {
            Logger.errorWithThrowable(
                className,
                "onError:${response.rawCall.request().url()}" +
                        "\n[code: ${response.code()},message: ${response.message()}]",
                response.exception
            )
        }

        /**
         * Each bean type is matched separately because the error field is named errcode, errCode
         * or errorCode depending on the type. Any other body type, or a null body, skips the 1004
         * check.
         */
        override fun onSuccess(response: Response<R>) {
            Logger.info(
                className,
                "onSuccess:${response.rawCall.request().url()}" +
                        "\n[code: ${response.code()},message: ${response.message()}]:" +
                        "${response.body()}"
            )
            // Error code 1004 forces a logout
            when (val data = response.body()) {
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

        /**
         * okgo calls this on its worker thread before onSuccess. string() reads the body once, so
         * the same text is both logged and parsed. A missing body throws instead, which okgo
         * routes to onError.
         */
        override fun convertResponse(response: okhttp3.Response): R {
            val body = response.body() ?: throw Exception("${response.request().url()} convertResponse body is null")
            val content = body.string()
            Logger.info(
                className,
                "convertResponse:${response.request()}" +
                        "\n[code: ${response.code()},message: ${response.message()}]:$content"
            )
            return Gson().fromJson(content, clazz)
        }

        override fun onCacheSuccess(response: Response<R>) {
            Logger.info(className, "onCacheSuccess:${response.rawCall.request().url()}")
        }

        override fun uploadProgress(progress: Progress) {
            Logger.info(className, "uploadProgress:${progress}")
        }

        /**
         * The open id is cleared before the database is destroyed and closed. The next login then
         * sets up a fresh per-account database named after the new open id, as in loginWithWeChat.
         */
        fun logout() {
            PenConfig.requireInstance().setOpenId("")
            Logger.info("DBManager", "destroy DB")
            FlowManager.destroy()
            FlowManager.close()
            getApp().finishAll()
            with(getApp().applicationContext) {
                // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application
                // context, which has no activity task of its own.
                startActivity(Intent(this, LoginActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            }
        }
    }
}

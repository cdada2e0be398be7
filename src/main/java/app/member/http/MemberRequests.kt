/*
 * Builds signed request URLs and sends the member-account POST requests: phone lookup,
 * verification code, profile fetch and update, and WeChat login. Most results reach the app
 * through the shared sync event bus, either as SendMSG values keyed by a message code the caller
 * picks or as the raw result bean. A successful WeChat login stores the token and open id, sets up
 * a per-account DBFlow database, and then calls fetchMemberInfo. That call caches the profile JSON
 * under MEMBER_INFO. updateMember likewise refetches the profile after a successful update.
 */
package app.member.http

import android.net.Uri
import app.log.Logger
import app.db.AppDatabase
import app.pen.util.PenConfig
import app.pen.util.SyncEventBus
import app.pen.util.getApp
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.PostRequest
import com.raizlabs.android.dbflow.config.DatabaseConfig
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.torsatec.recordpen.bean.CommonResponseBean
import com.torsatec.recordpen.bean.MemberInfo
import com.torsatec.recordpen.bean.MemberInfoResultBean
import com.torsatec.recordpen.bean.SendMSG
import com.torsatec.recordpen.bean.WXMemberInfoResult
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Path plus signed query, percent-encoded except for the listed characters. So ?, & and = stay
 * literal, while a space in the path becomes %20. The system property recordpen.server replaces
 * the server's address (e.g. http://127.0.0.1:8008 for the stand-in, stubs/stubs/server).
 */
fun buildUrl(address: String): String =
    Uri.encode(
        (StringBuilder(System.getProperty("recordpen.server", "https://api.example:8008"))
            .append(address)
            .append("?")
            .append(signedQuery())
            .toString()),
        "~!@#$%^&*()_+:|\\=-,./?><;']["
    )

/**
 * The timestamp is in whole seconds: 1700000000123 ms gives "1700000000". The sign is the
 * lowercase MD5 hex of the key, the secret and that timestamp joined by commas.
 */
fun signedQuery(): String {
    val timestamp = "${System.currentTimeMillis() / 1000}"
    val stringBuilder = StringBuilder()
        .append("apikey=YOUR_API_KEY")
        .append("&timestamp=$timestamp")
        .append("&sign=")
        .append(
            (try {
                md5Hex(
                    ("YOUR_API_KEY,YOUR_API_SECRET,$timestamp").toByteArray(
                        Charset.forName(
                            "UTF-8"
                        )
                    )
                )
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                null
            })!!.toLowerCase()
        )
    return stringBuilder.toString()
}

/**
 * Each byte is masked to 0..255, so a negative byte such as -1 becomes 255 and prints "ff", not
 * "ffffffff". A value under 16 gets a leading zero: 10 gives "a", padded to "0a". An MD5 digest is
 * 16 bytes, so the output is 32 characters. If the algorithm is unavailable, the output is empty.
 */
fun md5Hex(datas: ByteArray): String {
    val digest = try {
        MessageDigest.getInstance("md5").digest(datas)
    } catch (e: NoSuchAlgorithmException) {
        null
    }
    val hex = StringBuilder()
    if (digest != null) {
        for (b in digest) {
            var num = Integer.toHexString(b.toInt() and 0xFF)
            if (num.length <= 1) {
                hex.append('0')
            }
            hex.append(num)
        }
    }
    return hex.toString()
}

/**
 * The reply reaches stringCallback as raw text, so no Gson parsing and no 1004 logout check are
 * applied.
 */
fun checkPhoneExist(phone: String, stringCallback: StringCallback) {
    val url = buildUrl("/recorder/member/exist")
    val req = PostRequest<String>(url)
    // The empty BooleanArray is spread into put's vararg flag argument, so the library's default
    // for that flag applies.
    req.params.put("phone", phone, *BooleanArray(0))
    req.execute(stringCallback)
}

const val MEMBER_INFO = "member_info"

/**
 * Nothing is emitted when errcode is nonzero or the request fails, so subscribers waiting on
 * msgCode get no reply in those cases.
 */
fun fetchMemberInfo(msgCode: Int, token: String) {
    val url = buildUrl("/recorder/member/info")
    val req = PostRequest<MemberInfoResultBean>(url)
    req.params.put("token", token, *BooleanArray(0))
    req.execute(object :
        MemberApi.ResponseCallback<MemberInfoResultBean>(MemberInfoResultBean::class.java) {
        override fun onSuccess(response: Response<MemberInfoResultBean>) {
            super.onSuccess(response)
            with(response.body()) {
                if (this != null && errcode == 0) {
                    with(data) {
                        // The profile is cached as JSON before the SendMSG is emitted, so a
                        // subscriber that reacts to it can already read the new value.
                        PenConfig.requireInstance()
                            .put(MEMBER_INFO, MemberInfo.CREATOR.jsonToString(this))
                        SyncEventBus.INSTANCE.emit(SendMSG(msgCode, this))
                    }
                }
            }
        }
    })
}

/**
 * On success, subscribers receive two messages with the same msgCode: first the
 * CommonResponseBean, then the MemberInfo from the refetch. On a nonzero errcode or a network
 * error they receive one SendMSG carrying an Exception.
 */
fun updateMember(
    msgCode: Int,
    token: String,
    name: String,
    portraitUrl: String?
) {
    val url = buildUrl("/recorder/member/update")
    val req = PostRequest<CommonResponseBean>(url)
    req.params.put("token", token, *BooleanArray(0))
    req.params.put("name", name, *BooleanArray(0))
    // portraitUrl may be null, for example when only the name changes.
    req.params.put("portraitUrl", portraitUrl, *BooleanArray(0))
    req.execute(object :
        MemberApi.ResponseCallback<CommonResponseBean>(CommonResponseBean::class.java) {
        override fun onSuccess(response: Response<CommonResponseBean>) {
            super.onSuccess(response)
            with(response.body()) {
                if (errcode == 0) {
                    SyncEventBus.INSTANCE.emit(SendMSG(msgCode, this))
                    fetchMemberInfo(msgCode, token)
                } else {
                    Logger.errorMessage("更新用户信息错误$this")
                    SyncEventBus.INSTANCE.emit(SendMSG(msgCode, Exception()))
                }
            }
        }

        override fun onError(response: Response<CommonResponseBean>) {
            super.onError(response)
            SyncEventBus.INSTANCE.emit(SendMSG(msgCode, Exception()))
        }
    })
}

/**
 * 获取验证码
 */
fun sendVerifyCode(phone: String, callback: MemberApi.ResponseCallback<CommonResponseBean>) {
    val url = buildUrl("/recorder/member/sendVerifyCode")
    val req = PostRequest<CommonResponseBean>(url)
    req.params.put("phone", phone, *BooleanArray(0))
    req.execute(callback)
}

/**
 * 微信登录
 */
fun loginWithWeChat(requestWeChat: () -> Unit) {
    // An empty stored open id means WeChat authorisation has not happened yet, so requestWeChat is
    // called to obtain it and no request is sent.
    val weChatOpenId = PenConfig.requireInstance().weChatOpenId
    if (weChatOpenId.isEmpty()) {
        requestWeChat()
        return
    }
    val url = buildUrl("/recorder/member/login/third")
    val req = PostRequest<String>(url)
    req.params.put("openId", weChatOpenId, *BooleanArray(0))
    req.params("type", 0)
    req.execute(object :
        StringCallback() {
        override fun onSuccess(response: Response<String>?) {
            // The body is parsed by the bean's own converter, not Gson through ResponseCallback,
            // so the 1004 logout check does not apply here.
            val wxRet = WXMemberInfoResult.CREATOR.objectFromData(response?.body()!!)
            if (wxRet.errcode == 0) {
                // Only status 1 stores the login. wxRet is still emitted for any errcode 0, so
                // subscribers must check status themselves.
                if (wxRet.data.status == 1) {
                    PenConfig.requireInstance().setLoginToken(wxRet.data.info.token)
                    PenConfig.requireInstance().setOpenId(wxRet.data.info.openid)
                    if (PenConfig.requireInstance().openId.isBlank()) {
                        Logger.info("DBManager", "openId.isBlank not init DB")
                    } else {
                        Logger.info("DBManager", "init DB")
                        // One database per account, named after its open id
                        val app = getApp()
                        val configBuilder = FlowConfig.Builder(app)
                        val databaseBuilder = DatabaseConfig.Builder(AppDatabase::class.java)
                        // Example: open id "abc" gives the database file "RecordPen" followed by
                        // "abc".
                        databaseBuilder.databaseName("RecordPen${PenConfig.requireInstance().openId}")
                        val databaseConfig = databaseBuilder.build()
                        configBuilder.addDatabaseConfig(databaseConfig)
                        FlowManager.init(configBuilder.build())
                    }
                    // The WeChat open id is cleared only after a completed login, so the next
                    // loginWithWeChat call requests authorisation again.
                    PenConfig.requireInstance().weChatOpenId = ""
                    // 103 is the message code under which the fetched profile is emitted.
                    fetchMemberInfo(103, wxRet.data.info.token)
                }
                SyncEventBus.INSTANCE.emit(wxRet)
            } else {
                Logger.errorMessage("微信登录：" + wxRet.errmsg)
            }
        }
    })
}

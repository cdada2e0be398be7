package com.torsatec.record.pen

import com.lzy.okgo.OkGo
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.MemberServer
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** The member-server stand-in for one test: the app pointed at it, the codes it "texts" readable. */
class TestServer {
    private val sms = ByteArrayOutputStream()
    val server = MemberServer.start(0, PrintStream(sms, true)).pointApp()

    /** The last verify code sent to [phone]. */
    fun code(phone: String) = Regex("SMS to $phone: verify code (\\d+)").findAll(sms.toString()).last().groupValues[1]

    /** A request made beside the app, to set up or check the server's state. */
    fun post(path: String, vararg params: Pair<String, String>): JSONObject {
        val form = FormBody.Builder().apply { params.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(server.url + "/recorder/member/" + path).post(form).build()
        return JSONObject(OkHttpClient().newCall(request).execute().body()!!.string())
    }

    fun account(phone: String, password: String) {
        post("sendVerifyCode", "phone" to phone)
        post("register", "phone" to phone, "password" to password, "name" to phone, "verifyCode" to code(phone))
    }

    /**
     * Lets requests still to come (the main screen asks for the bound pens 1 s after it starts) and
     * replies on their way end in this test, not the next. The settings keep pointing here, so a
     * later request finds no server rather than another host.
     */
    fun stop() {
        settle()
        server.stop()
    }

    /**
     * Waits out the main screen's delayed bound-pen request and the replies on their way; an account
     * without a pen is sent to the pen scan screen, which is left unopened.
     */
    fun settle() {
        Thread.sleep(1100)
        AppRunner.until { OkGo.getInstance().okHttpClient.dispatcher().runningCallsCount() == 0 }
        AppRunner.idle(1)
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) continue
    }
}

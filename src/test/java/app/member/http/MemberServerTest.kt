package app.member.http

import android.os.Looper
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.PostRequest
import com.torsatec.recordpen.bean.CommonResponseBean
import com.torsatec.recordpen.bean.LoginResultBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.MemberServer
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** Registers with the code the server "texts", then logs in, through the app's member requests on OkGo. */
@RunWith(RobolectricTestRunner::class)
class MemberServerTest {
    private val sms = ByteArrayOutputStream()
    private val server = MemberServer.start(0, PrintStream(sms, true)).pointApp()

    /** Keeps the reply, and whether it came on the main thread. */
    class Reply<R>(clazz: Class<R>) : MemberApi.ResponseCallback<R>(clazz) {
        var body: R? = null
        var onMain = false

        override fun onSuccess(response: Response<R>) {
            super.onSuccess(response)
            onMain = Looper.myLooper() == Looper.getMainLooper()
            body = response.a
        }

        fun await(): R {
            for (i in 0 until 500) {
                if (body != null) break
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            assertTrue(onMain)
            return body!!
        }
    }

    private fun <R> post(path: String, clazz: Class<R>, vararg params: Pair<String, String>): R {
        val reply = Reply(clazz)
        val request = PostRequest<R>(buildUrl(path))
        params.forEach { request.j.a(it.first, it.second) }
        request.a(reply)
        return reply.await()
    }

    @Test
    fun registerWithTextedCodeThenLogIn() {
        val sent = Reply(CommonResponseBean::class.java)
        sendVerifyCode("13800138000", sent)
        assertEquals(0, sent.await().errcode)
        val code = Regex("verify code (\\d{4})").find(sms.toString())!!.groupValues[1]

        val registered = post("/recorder/member/register", CommonResponseBean::class.java, "phone" to "13800138000",
            "password" to "secret1", "name" to "13800138000", "verifyCode" to code)
        assertEquals(0, registered.errcode)

        val login = post("/recorder/member/login", LoginResultBean::class.java, "phone" to "13800138000", "password" to "secret1")
        assertEquals(0, login.errcode)
        assertTrue(login.data.token.isNotEmpty())
        val wrong = post("/recorder/member/login", LoginResultBean::class.java, "phone" to "13800138000", "password" to "wrong1")
        assertEquals(1102, wrong.errcode)
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("recordpen.server")
        System.clearProperty("recordpen.wechat")
    }
}

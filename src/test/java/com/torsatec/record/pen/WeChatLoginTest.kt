/*
 * Tests sign-in through WeChat against a fresh TestServer. The first login goes to the
 * phone-binding screen, where the phone, password and the SMS code read from the server's log are
 * entered, ending on the main screen. After logout, a second login with the same WeChat code goes
 * straight to the main screen. weChatLogin plays WeChat's side by starting WXEntryActivity with a
 * SendAuth response packed into its extras.
 */
package com.torsatec.record.pen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.tencent.mm.opensdk.channel.a.a as checksum
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.torsatec.record.pen.core.app.App
import com.torsatec.record.pen.wxapi.WXEntryActivity
import com.torsatec.recordpen.ui.activity.MainActivity
import com.torsatec.recordpen.ui.activity.WeChatLoginActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.torsatec.record.pen.Screens.type
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WeChatLoginTest {
    private val server = TestServer()

    /**
     * stop settles the pending bound-pen request and the replies on their way before closing the
     * server, so none of them reach the next test.
     */
    @After
    fun stop() = server.stop()

    /** The user taps WeChat login and agrees in the WeChat app, which answers the app's SendAuth with [code]. */
    private fun weChatLogin(login: Activity, code: String) {
        login.findViewById<View>(R.id.weChatLogin).performClick()
        // errCode 0 is the success answer; reusing "wx-code-1" later is what lets the second login
        // count as the same WeChat user.
        val resp = SendAuth.Resp().apply { errCode = 0; this.code = code; state = "wechat_sdk_demo_test" }
        val extras = Bundle().also { resp.toBundle(it) }
        val content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
        val intent = Intent(login, WXEntryActivity::class.java).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", checksum.a(content, Build.SDK_INT, "com.tencent.mm"))
        // setup takes the entry screen through create, start and resume, where it reads the
        // response from its intent.
        Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup()
    }

    @Test
    fun firstLoginBindsPhoneThenGoesStraightToMain() {
        val login = AppRunner.start()
        weChatLogin(login, "wx-code-1")
        val bind = AppRunner.next(login)
        assertTrue(bind is WeChatLoginActivity)
        type(bind!!, R.id.phoneWeChatEditText, "13800138000")
        type(bind, R.id.inputPasswordWechatEdit, "secret1")
        bind.findViewById<View>(R.id.sendVerifyCodeBtn).performClick()
        // The code arrives asynchronously, and code() throws while the log holds none for this
        // number (last() on no match), so this waits until it succeeds.
        AppRunner.until { runCatching { server.code("13800138000") }.isSuccess }
        type(bind, R.id.verifyEditText, server.code("13800138000"))
        bind.findViewById<View>(R.id.finishPhoneNumber).performClick()
        assertTrue(AppRunner.next(login) is MainActivity)
        // Waits out the main screen's delayed bound-pen request; the scan screen it opens for a
        // pen-less account stays unopened.
        server.settle()

        (login.application as App).logout()
        val again = AppRunner.start()
        weChatLogin(again, "wx-code-1")
        // The WeChat account already has a phone bound, so the binding screen is skipped.
        assertTrue(AppRunner.next(again) is MainActivity)
    }
}

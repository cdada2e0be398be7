package com.torsatec.record.pen

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torsatec.recordpen.ui.activity.ForgotPasswordActivity
import com.torsatec.recordpen.ui.activity.LoginActivity
import com.torsatec.recordpen.ui.activity.MainActivity
import com.torsatec.recordpen.ui.activity.RegisterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountFlowTest {
    private val server = TestServer()
    private val phone = "13800138000"

    @After
    fun stop() = server.stop()

    private fun field(screen: Activity, item: Int) = screen.findViewById<View>(item).findViewById<EditText>(R.id.editTextValue)
    private fun type(screen: Activity, item: Int, text: String) = field(screen, item).setText(text)
    private fun click(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

    private fun toasted(screen: Activity, text: Int) = ShadowToast.showedCustomToast(screen.getString(text), R.id.type_info_message)

    private fun dialogSays(text: String): Boolean {
        val dialog = ShadowDialog.getLatestDialog() ?: return false
        fun find(v: View): Boolean = v is TextView && v.text.toString() == text ||
            v is android.view.ViewGroup && (0 until v.childCount).any { find(v.getChildAt(it)) }
        return dialog.isShowing && find(dialog.window!!.decorView)
    }

    @Test
    fun startWithSavedLogin() {
        server.account(phone, "secret1")
        val first = AppRunner.start()
        type(first, R.id.inputPhoneNumberEdit, phone)
        type(first, R.id.inputPasswordEdit, "secret1")
        click(first, R.id.loginButton)
        assertTrue(AppRunner.next(first) is MainActivity)
        assertTrue(AppRunner.start() is MainActivity)
        server.server.stop()
        val login = AppRunner.start()
        assertTrue(login is LoginActivity)
        assertTrue(toasted(login, R.string.requestError))
        // Each main screen asks for its recorders from a thread a second after it opens: let that
        // happen here, against the stopped server, and not in the next test.
        val end = System.currentTimeMillis() + 1500
        AppRunner.until { System.currentTimeMillis() > end }
    }

    @Test
    fun register() {
        val login = AppRunner.start()
        click(login, R.id.register)
        val register = AppRunner.next(login) as RegisterActivity
        type(register, R.id.inputPhoneNumberEdit, phone)
        type(register, R.id.inputPasswordEdit, "secret1")
        type(register, R.id.confirmPasswordEdit, "secret1")
        click(register, R.id.sendVerifyCodeBtn)
        assertTrue(AppRunner.until { runCatching { server.code(phone) }.isSuccess })
        val code = server.code(phone)
        type(register, R.id.verifyEditText, if (code == "1234") "4321" else "1234")
        click(register, R.id.registerButton)
        assertTrue(AppRunner.until { dialogSays(register.getString(R.string.err1105)) })
        type(register, R.id.verifyEditText, code)
        click(register, R.id.registerButton)
        val back = AppRunner.next(register)
        assertTrue(back is LoginActivity)
        assertEquals(phone, field(back!!, R.id.inputPhoneNumberEdit).text.toString())
        assertEquals(0, server.post("login", "phone" to phone, "password" to "secret1").getInt("errcode"))
    }

    @Test
    fun forgotPassword() {
        server.account(phone, "secret1")
        val login = AppRunner.start()
        type(login, R.id.inputPhoneNumberEdit, phone)
        click(login, R.id.forgetPassword)
        val forgot = AppRunner.next(login) as ForgotPasswordActivity
        type(forgot, R.id.inputPasswordEdit, "secret2")
        click(forgot, R.id.sendVerifyCodeBtn)
        assertTrue(AppRunner.until { toasted(forgot, R.string.verifyCodeSuccess) })
        type(forgot, R.id.verifyEditText, server.code(phone))
        click(forgot, R.id.confirmButton)
        assertTrue(AppRunner.next(forgot) is LoginActivity)
        assertEquals(1102, server.post("login", "phone" to phone, "password" to "secret1").getInt("errcode"))
        assertEquals(0, server.post("login", "phone" to phone, "password" to "secret2").getInt("errcode"))
    }
}

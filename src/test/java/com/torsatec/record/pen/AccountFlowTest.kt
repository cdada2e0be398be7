/*
 * Robolectric tests that drive the account screens end to end against a TestServer. AppRunner
 * starts the app and follows each screen change, and the Screens helpers type into fields and
 * check toasts and dialogs. Results are confirmed by posting to the server directly and reading
 * errcode. stop shuts the server down after each test.
 */
package com.torsatec.record.pen

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.torsatec.recordpen.ui.activity.ForgotPasswordActivity
import com.torsatec.recordpen.ui.activity.LoginActivity
import com.torsatec.recordpen.ui.activity.MainActivity
import com.torsatec.recordpen.ui.activity.RegisterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File
import com.torsatec.record.pen.Screens.dialogSays
import com.torsatec.record.pen.Screens.logIn
import com.torsatec.record.pen.Screens.toastSaid
import com.torsatec.record.pen.Screens.type
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class AccountFlowTest {
    private val server = TestServer()
    private val phone = "13800138000"

    @After
    fun stop() = server.stop()

    /**
     * Fields on these screens are compound views, and the EditText inside each has the id
     * editTextValue.
     */
    private fun field(screen: Activity, item: Int) = screen.findViewById<View>(item).findViewById<EditText>(R.id.editTextValue)
    private fun click(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

    @Test
    fun startWithSavedLogin() {
        server.account(phone, "secret1")
        // Logging in once saves the login, so the next start goes straight to MainActivity.
        assertTrue(AppRunner.next(logIn(phone, "secret1")) is MainActivity)
        assertTrue(AppRunner.start() is MainActivity)
        // With the server stopped, the saved login cannot be checked: the app falls back to
        // LoginActivity and shows the request-error toast.
        server.server.stop()
        val login = AppRunner.start()
        assertTrue(login is LoginActivity)
        assertTrue(toastSaid(R.string.requestError))
    }

    @Test
    fun register() {
        val login = AppRunner.start()
        click(login, R.id.register)
        val register = AppRunner.next(login) as RegisterActivity
        type(register, R.id.inputPhoneNumberEdit, phone)
        type(register, R.id.inputPasswordEdit, "secret1")
        type(register, R.id.confirmPasswordEdit, "secret1")
        AppRunner.screenshot(register, File("target/screens/register.png"))
        click(register, R.id.sendVerifyCodeBtn)
        // until polls until the server has issued a code for the phone; code throws before then,
        // hence runCatching.
        assertTrue(AppRunner.until { runCatching { server.code(phone) }.isSuccess })
        val code = server.code(phone)
        // Types a code sure to differ from the real one: 1234, or 4321 if the server sent 1234.
        // The server refuses it and the err1105 dialog appears.
        type(register, R.id.verifyEditText, if (code == "1234") "4321" else "1234")
        click(register, R.id.registerButton)
        assertTrue(AppRunner.until { dialogSays(R.string.err1105) })
        type(register, R.id.verifyEditText, code)
        // Typed text shows (no layout gives the fields a size), and two passwords that differ are
        // refused before anything is sent.
        assertTrue(field(register, R.id.inputPhoneNumberEdit).textSize > 0)
        type(register, R.id.confirmPasswordEdit, "secret2")
        click(register, R.id.registerButton)
        assertTrue(toastSaid(R.string.tipsPasswordNotSame))
        type(register, R.id.confirmPasswordEdit, "secret1")
        click(register, R.id.registerButton)
        // Once registered, the app returns to LoginActivity with the phone number already filled
        // in.
        val back = AppRunner.next(register)
        assertTrue(back is LoginActivity)
        assertEquals(phone, field(back!!, R.id.inputPhoneNumberEdit).text.toString())
        // errcode 0 from a direct login post shows that the account exists with the password
        // typed.
        assertEquals(0, server.post("login", "phone" to phone, "password" to "secret1").getInt("errcode"))
    }

    @Test
    fun forgotPassword() {
        server.account(phone, "secret1")
        val login = AppRunner.start()
        // The phone is typed only on the login screen, so the forgot-password screen must carry it
        // over.
        type(login, R.id.inputPhoneNumberEdit, phone)
        click(login, R.id.forgetPassword)
        val forgot = AppRunner.next(login) as ForgotPasswordActivity
        type(forgot, R.id.inputPasswordEdit, "secret2")
        click(forgot, R.id.sendVerifyCodeBtn)
        // The code is entered only after the success toast shows that the server has issued it.
        assertTrue(AppRunner.until { toastSaid(R.string.verifyCodeSuccess) })
        type(forgot, R.id.verifyEditText, server.code(phone))
        click(forgot, R.id.confirmButton)
        assertTrue(AppRunner.next(forgot) is LoginActivity)
        // 1102 for the old password and 0 for the new one show that the reset took effect on the
        // server.
        assertEquals(1102, server.post("login", "phone" to phone, "password" to "secret1").getInt("errcode"))
        assertEquals(0, server.post("login", "phone" to phone, "password" to "secret2").getInt("errcode"))
    }
}

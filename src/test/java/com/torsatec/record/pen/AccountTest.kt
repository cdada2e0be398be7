package com.torsatec.record.pen

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.db.AppDatabase
import app.pen.util.PenConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.torsatec.recordpen.ui.activity.LoginActivity
import com.torsatec.recordpen.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val server = TestServer()

    @After
    fun stop() = server.stop()

    private fun type(screen: Activity, item: Int, text: String) =
        screen.findViewById<View>(item).findViewById<EditText>(R.id.editTextValue).setText(text)

    private fun logIn(phone: String, password: String, login: Activity = AppRunner.start()): Activity {
        type(login, R.id.inputPhoneNumberEdit, phone)
        type(login, R.id.inputPasswordEdit, password)
        login.findViewById<View>(R.id.loginButton).performClick()
        return login
    }

    private fun dialogSays(text: Int): Boolean {
        val dialog = ShadowDialog.getLatestDialog() ?: return false
        val expected = dialog.context.getString(text)
        fun find(v: View): Boolean = v is TextView && v.text.toString() == expected ||
            v is android.view.ViewGroup && (0 until v.childCount).any { find(v.getChildAt(it)) }
        return dialog.isShowing && find(dialog.window!!.decorView)
    }

    @Test
    fun logInWithPhoneAndPassword() {
        server.account("13800138000", "secret1")
        val login = logIn("13800138000", "secret1")
        assertTrue(AppRunner.next(login) is MainActivity)
        assertTrue(PenConfig.requireInstance().loginToken.isNotBlank())
        val openId = PenConfig.requireInstance().openId
        assertTrue(openId.isNotBlank())
        assertEquals("RecordPen$openId", FlowManager.getDatabase(AppDatabase::class.java).databaseName)
    }

    @Test
    fun logInRefusals() {
        server.account("13800138000", "secret1")
        val login = logIn("1380013", "secret1")
        AppRunner.idle(1)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.inputPhoneNumberEdit).findViewById<View>(R.id.tip).visibility)
        assertEquals(null, ShadowDialog.getLatestDialog())
        logIn("13900139000", "secret1", login)
        assertTrue(AppRunner.until { dialogSays(R.string.phoneNotRegister) })
        logIn("13800138000", "wrong12", login)
        assertTrue(AppRunner.until { dialogSays(R.string.passwordFailed) })
    }
}

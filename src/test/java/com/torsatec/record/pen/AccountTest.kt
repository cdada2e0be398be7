/*
 * Drives the login screen under Robolectric against accounts the test server holds. The right
 * phone and password reach the main screen, and the saved config then has a login token, an openId
 * and a database named after that openId. A seven-digit number is stopped on the screen itself,
 * while an unknown number and a wrong password are each answered with their own dialog.
 */
package com.torsatec.record.pen

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.db.AppDatabase
import app.ota.push.CustomerChecker
import app.pen.util.PenConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.torsatec.recordpen.ui.activity.LoginActivity
import com.torsatec.recordpen.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.torsatec.record.pen.Screens.dialogSays
import com.torsatec.record.pen.Screens.logIn
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val server = TestServer()

    @After
    fun stop() = server.stop()

    @Test
    fun logInWithPhoneAndPassword() {
        server.account("13800138000", "secret1")
        val login = logIn("13800138000", "secret1")
        // next waits up to 15 s for the login screen to open another screen and builds it; null
        // when none opens, which fails the type check below.
        val main = AppRunner.next(login)
        assertTrue(main is MainActivity)
        assertTrue(PenConfig.requireInstance().loginToken.isNotBlank())
        val openId = PenConfig.requireInstance().openId
        assertTrue(openId.isNotBlank())
        // The database name is RecordPen followed by the logged-in account's openId, e.g. an
        // openId of abc gives RecordPenabc.
        assertEquals("RecordPen$openId", FlowManager.getDatabase(AppDatabase::class.java).databaseName)
        // The pen's licence check stays in force: its stand-in refuses.
        assertFalse(CustomerChecker.getInstance().checkCustomer(main, "YOUR_BLE_SDK_APP_KEY"))
    }

    @Test
    fun logInRefusals() {
        server.account("13800138000", "secret1")
        val login = logIn("1380013", "secret1")
        // Seven digits are refused on the screen: one second of the looper shows the field's tip
        // and no dialog opens.
        AppRunner.idle(1)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.inputPhoneNumberEdit).findViewById<View>(R.id.tip).visibility)
        assertEquals(null, ShadowDialog.getLatestDialog())
        // Later tries reuse the same login screen and wait for the server's answer to show as a
        // dialog, so they poll rather than wait a fixed time.
        logIn("13900139000", "secret1", login)
        assertTrue(AppRunner.until { dialogSays(R.string.phoneNotRegister) })
        logIn("13800138000", "wrong12", login)
        assertTrue(AppRunner.until { dialogSays(R.string.passwordFailed) })
    }
}

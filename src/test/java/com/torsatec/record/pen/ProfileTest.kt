/*
 * Runs the app's account flows under Robolectric against a TestServer: changing the password,
 * logging out, deleting the account, a session the server has ended, and editing phone, nickname
 * and portrait. Each test first creates one account on the server and logs in through
 * Screens.logIn. It then uses AppRunner.next to get the main screen and Screens.mine to reach the
 * screen under test. Results are checked on screen, in the stored login token of PenConfig, and by
 * posting to the server directly. stop shuts the server down after every test.
 */
package com.torsatec.record.pen

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.pen.util.PenConfig
import com.torsatec.recordpen.ui.activity.ChangePasswordActivity
import com.torsatec.recordpen.ui.activity.LoginActivity
import com.torsatec.recordpen.ui.activity.MainActivity
import com.torsatec.recordpen.ui.activity.PersonalInfoActivity
import com.torsatec.recordpen.ui.view.SimpleItemView
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.torsatec.record.pen.Screens.dialogSays
import com.torsatec.record.pen.Screens.logIn
import com.torsatec.record.pen.Screens.mine
import com.torsatec.record.pen.Screens.toastSaid
import com.torsatec.record.pen.Screens.shows
import com.torsatec.record.pen.Screens.type
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own server.
     */
    private val server = TestServer()

    @After
    fun stop() = server.stop()

    @Test
    fun changePassword() {
        server.account("13800138000", "secret1")
        // The account must exist before logging in; the !! fails the test at once if login opens
        // no next screen.
        val main = AppRunner.next(logIn("13800138000", "secret1"))!!
        val screen = mine(server, main, R.id.change_password) as ChangePasswordActivity
        type(screen, R.id.oldPassword, "secret1")
        // The first attempt reuses the old password as the new one, which should be refused with
        // the same-password tip before the real change.
        type(screen, R.id.newPassword, "secret1")
        screen.findViewById<View>(R.id.savePassword).performClick()
        // until's result is asserted, so a dialog that never appears fails the test rather than
        // passing silently.
        assertTrue(AppRunner.until { dialogSays(R.string.tipsPasswordSame) })
        type(screen, R.id.newPassword, "secret2")
        screen.findViewById<View>(R.id.savePassword).performClick()
        // A successful change leaves the password screen for the login screen.
        val login = AppRunner.next(screen)
        assertTrue(login is LoginActivity)
        assertTrue(toastSaid(R.string.changePasswordSuccess))
        // The stored token is emptied, so the old session cannot carry on.
        assertEquals("", PenConfig.requireInstance().loginToken)
        // The new password is accepted on the same login screen the change led to.
        assertTrue(AppRunner.next(logIn("13800138000", "secret2", login!!)) is MainActivity)
    }

    /** Clicks the latest dialog's confirm button. */
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_positive).performClick()

    @Test
    fun logOut() {
        server.account("13800138000", "secret1")
        val settings = mine(server, AppRunner.next(logIn("13800138000", "secret1"))!!, R.id.normal_settings)
        // Logging out asks first; confirm taps the dialog's positive button.
        settings.findViewById<View>(R.id.logout).performClick()
        confirm()
        assertTrue(AppRunner.next(settings) is LoginActivity)
        assertEquals("", PenConfig.requireInstance().loginToken)
    }

    @Test
    fun deleteAccount() {
        server.account("13800138000", "secret1")
        val main = AppRunner.next(logIn("13800138000", "secret1"))!!
        // The developer screen's delete_user_switch stores this when switched on.
        PenConfig.requireInstance().put("delete_user_switch", "1")
        // Without the switch value set above, the settings screen is not expected to offer
        // delete_user.
        val settings = mine(server, main, R.id.normal_settings)
        settings.findViewById<View>(R.id.delete_user).performClick()
        confirm()
        val login = AppRunner.next(settings)!!
        assertTrue(login is LoginActivity)
        // Asks the server directly: a login for the deleted phone answers errcode 1101 instead of
        // succeeding.
        assertEquals(1101, server.post("login", "phone" to "13800138000", "password" to "secret1").getInt("errcode"))
        logIn("13800138000", "secret1", login)
        // Logging in through the app is refused with the not-registered dialog.
        assertTrue(AppRunner.until { dialogSays(R.string.phoneNotRegister) })
    }

    @Test
    fun unknownTokenLogsOut() {
        server.account("13800138000", "secret1")
        val main = AppRunner.next(logIn("13800138000", "secret1"))!!
        // Ending the session on the server leaves the app holding a token the server no longer
        // knows; the next request, the password save, must return the user to login.
        server.post("exit", "token" to PenConfig.requireInstance().loginToken)
        val settings = mine(server, main, R.id.change_password)
        type(settings, R.id.oldPassword, "secret1")
        type(settings, R.id.newPassword, "secret2")
        settings.findViewById<View>(R.id.savePassword).performClick()
        assertTrue(AppRunner.next(settings) is LoginActivity)
    }

    @Test
    fun editProfile() {
        server.account("13800138000", "secret1")
        val info = mine(server, AppRunner.next(logIn("13800138000", "secret1"))!!, R.id.personal_info)
        info.findViewById<View>(R.id.phone_number).performClick()
        val modify = AppRunner.next(info)!!
        type(modify, R.id.phoneEditText, "13900139000")
        modify.findViewById<View>(R.id.sendVerifyCodeBtn).performClick()
        // The server only has a code once the app's request arrives, and server.code may throw
        // before then, so runCatching turns it into a condition to wait on.
        AppRunner.until { runCatching { server.code("13900139000") }.isSuccess }
        type(modify, R.id.verifyEditText, server.code("13900139000"))
        modify.findViewById<View>(R.id.finishPhoneNumber).performClick()
        // The modify screen finishing is the sign that the new phone was accepted.
        assertTrue(AppRunner.until { modify.isFinishing })

        info.findViewById<View>(R.id.nick_name).performClick()
        val nick = AppRunner.next(info)!!
        type(nick, R.id.nickNameEditText, "Pen User")
        nick.findViewById<View>(R.id.nickNameSave).performClick()
        assertTrue(AppRunner.until { nick.isFinishing })

        // The album answers with the picked file (a file: Uri, as Robolectric's MediaStore has no rows to
        // resolve a content: one); the crop writes its output where the app asked and answers OK.
        info.findViewById<View>(R.id.personal_icon).performClick()
        (info as PersonalInfoActivity).popupWindow!!.contentView.findViewById<View>(R.id.tvSelectPhoto).performClick()
        // A 77×77 picture, so its width later shows that this very file reached the portrait view.
        val picked = File(info.cacheDir, "picked.jpg")
        picked.outputStream().use { Bitmap.createBitmap(77, 77, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The first activity the popup started is the album; it answers OK with the picked file.
        shadowOf(info).receiveResult(shadowOf(info).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = shadowOf(info).nextStartedActivity
        // Stands in for the crop screen by writing the picture to the output Uri the app handed
        // it.
        picked.copyTo(File(crop.getParcelableExtra<Uri>("output")!!.path!!), true)
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, Intent())
        val picture = info.findViewById<SimpleItemView>(R.id.personal_icon).binding.ivImage
        // Waits until the portrait view holds a bitmap 77 pixels wide, i.e. the cropped picture.
        assertTrue(AppRunner.until { (picture.drawable as? BitmapDrawable)?.bitmap?.width == 77 })
        assertTrue(shows(info.findViewById(R.id.phone_number), "13900139000"))
        assertTrue(shows(info.findViewById(R.id.nick_name), "Pen User"))
        // The server now has a non-empty portrait URL for this account.
        assertTrue(server.post("info", "token" to PenConfig.requireInstance().loginToken).getJSONObject("data").getString("portraitUrl").isNotEmpty())
    }
}

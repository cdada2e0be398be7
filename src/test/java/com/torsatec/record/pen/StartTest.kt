/*
 * Starts the app under Robolectric with no account signed in and checks the first screens a user
 * meets. The launcher must have asked for a permission and faded its logo in fully, and the screen
 * reached must be the login screen with its fields and links showing.
 */
package com.torsatec.record.pen

import android.view.View
import android.view.animation.AlphaAnimation
import com.torsatec.recordpen.ui.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun firstStartWithoutLoginShowsTheLoginScreen() {
        val screen = AppRunner.start()
        assertNotNull(shadowOf(AppRunner.launcher).lastRequestedPermission)
        val logo = AppRunner.launcher.findViewById<View>(R.id.logo)
        assertEquals(View.VISIBLE, logo.visibility)
        // The logo must carry a fade (AlphaAnimation) that has already run to its end by the time
        // start returns.
        assertTrue(logo.animation is AlphaAnimation && logo.animation.hasEnded())
        assertTrue(screen is LoginActivity)
        // isShown is true only when the view and every ancestor are visible, so a hidden container
        // fails the check too.
        for (id in listOf(R.id.inputPhoneNumberEdit, R.id.inputPasswordEdit, R.id.loginButton, R.id.register, R.id.forgetPassword)) {
            assertTrue(screen.findViewById<View>(id).isShown)
        }
    }
}

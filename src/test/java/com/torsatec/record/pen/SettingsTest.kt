package com.torsatec.record.pen

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.pen.util.PathConfig
import com.lzy.okgo.OkGo
import com.torsatec.recordpen.ui.activity.CommonSettingsActivity
import com.torsatec.recordpen.ui.view.BottomNavigationViewEx
import com.torsatec.recordpen.ui.view.SimpleItemView
import com.torsatec.record.pen.Screens.logIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The settings and help screens reached from the mine tab, at phone size. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class SettingsTest {
    private val server = TestServer()

    @After
    fun stop() = server.stop()

    /** Opens the mine tab of [main], clicks [item] there and returns the screen it opens. */
    private fun mine(main: Activity, item: Int): Activity {
        // The main screen asks for the bound pens a second after it opens and, with none, opens
        // the pen scan screen: let that pass first.
        Thread.sleep(1100)
        AppRunner.until { OkGo.getInstance().okHttpClient.dispatcher().runningCallsCount() == 0 }
        AppRunner.idle(1)
        while (shadowOf(main).nextStartedActivity != null) Unit
        main.findViewById<BottomNavigationViewEx>(R.id.navigation_btn).getBottomNavigationItemViews()[4].performClick()
        AppRunner.idle(1)
        main.findViewById<View>(item).performClick()
        return AppRunner.next(main)!!
    }

    private fun loggedIn(): Activity {
        server.account("13800138000", "secret1")
        return AppRunner.next(logIn("13800138000", "secret1"))!!
    }

    private fun shot(screen: Activity, name: String) = AppRunner.screenshot(screen, File("target/screens/$name.png"))

    @Test
    fun commonSettingsKept() {
        var settings = mine(loggedIn(), R.id.normal_settings) as CommonSettingsActivity
        shot(settings, "common_settings")
        settings.findViewById<View>(R.id.bigSize).performClick()
        settings.findViewById<SimpleItemView>(R.id.showAddressInfo).binding.toggleSwitchButton.performClick()

        // Cache: a file in two of the folders it counts shows a size; clearing empties them.
        val cached = listOf(File(settings.cacheDir, "a.tmp"), File(PathConfig.getRecordShareCacheDir(), "b.tmp"))
        cached.forEach { it.parentFile!!.mkdirs(); it.writeBytes(ByteArray(2048)) }
        settings.finish()
        settings = mine(AppRunner.start(), R.id.normal_settings) as CommonSettingsActivity
        val cache = settings.findViewById<SimpleItemView>(R.id.cleanCache)
        assertTrue(AppRunner.until { cache.detail != "0KB" })
        cache.performClick()
        assertTrue(AppRunner.until { cache.detail == "0KB" })
        cached.forEach { assertTrue(it.parentFile!!.listFiles().isNullOrEmpty()) }

        // The font size and the address switch were kept over the restart.
        assertEquals(R.drawable.blue_circle_shape, shadowOf(settings.findViewById<TextView>(R.id.bigSize).background).createdFromResId)
        assertEquals(R.drawable.grey_circle_shape, shadowOf(settings.findViewById<TextView>(R.id.middleSize).background).createdFromResId)
        assertTrue(settings.findViewById<SimpleItemView>(R.id.showAddressInfo).binding.toggleSwitchButton.isChecked)
    }
}

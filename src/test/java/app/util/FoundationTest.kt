package app.util

import app.pen.util.PenConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
// App needs the whole app built; these pieces run under a plain Application.
@Config(application = android.app.Application::class)
class FoundationTest {
    @Test
    fun settingsPersistAndToastShowsWithoutCustomView() {
        AppUtils.app = RuntimeEnvironment.getApplication()
        PenConfig.getInstance().setOpenId("u1")
        PenConfig.getInstance().cacheStore.cacheMap.clear()
        assertEquals("u1", PenConfig.requireInstance().openId)
        assertEquals(4, PenConfig.requireInstance().getLogPrintLevel())

        AppUtils.showCenteredToast("hello")
        ShadowLooper.idleMainLooper()
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
    }
}

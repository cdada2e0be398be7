/*
 * Drives the settings, developer, web, feedback and help screens reached from the mine tab, with
 * native graphics at a 360×720 dp size so that shot can write screenshots to target/screens. Most
 * tests log in through loggedIn and open a screen with Screens.mine. Several finish that screen
 * and start the app again to show that choices were persisted. withPen turns on a stubbed pen,
 * logs in, and links the pen through the scan screen, for the tests that need a connected pen. The
 * statistics tests check what the server or the local database received, not only what is shown.
 */
package com.torsatec.record.pen

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.db.adapter.AppStatistics as AppStatisticsDB
import app.log.Logger
import app.pen.util.PenConfig
import app.pen.util.getDateStamp
import app.stats.Analytics
import com.google.gson.Gson
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.torsatec.record.pen.core.statistics.AppStatistics
import com.torsatec.recordpen.ui.activity.AdviceActivity
import com.torsatec.recordpen.ui.activity.DeveloperActivity
import com.torsatec.recordpen.ui.activity.FeedbackActivity
import com.torsatec.recordpen.ui.activity.WebActivity
import com.torsatec.record.pen.Screens.toastSaid
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.util.zip.ZipInputStream
import com.torsatec.penblesdk.entity.BleDevice
import com.torsatec.recordpen.ui.activity.BleScanActivity
import com.torsatec.recordpen.ui.activity.MainActivity
import com.torsatec.record.pen.core.app.App
import org.json.JSONObject
import recorder.common.base.core.ui.adapter.BaseBindingAdapter
import stubs.pen.Pen
import stubs.pen.PenState
import stubs.pen.PenStatistics
import stubs.pen.PenSpeedTest
import app.pen.util.PathConfig
import com.torsatec.recordpen.ui.activity.CommonSettingsActivity
import com.torsatec.recordpen.ui.view.SimpleItemView
import com.torsatec.record.pen.Screens.logIn
import com.torsatec.record.pen.Screens.mine
import com.torsatec.record.pen.Screens.developer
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
import java.text.SimpleDateFormat
import java.util.Locale

/** The settings and help screens reached from the mine tab, at phone size. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class SettingsTest {
    /**
     * JUnit makes a new instance per test, so each test starts with a fresh server.
     */
    private val server = TestServer()

    @After
    fun stop() = server.stop()

    /**
     * Creates the one account the tests use and returns the main screen that its login opens.
     */
    private fun loggedIn(): Activity {
        server.account("13800138000", "secret1")
        return AppRunner.next(logIn("13800138000", "secret1"))!!
    }

    private fun shot(screen: Activity, name: String) = AppRunner.screenshot(screen, File("target/screens/$name.png"))

    @Test
    fun commonSettingsKept() {
        // Picks the big font and flips the address switch, both of which must survive the restart
        // below.
        var settings = mine(server, loggedIn(), R.id.normal_settings) as CommonSettingsActivity
        shot(settings, "common_settings")
        settings.findViewById<View>(R.id.bigSize).performClick()
        settings.findViewById<SimpleItemView>(R.id.showAddressInfo).binding.toggleSwitchButton.performClick()

        // Cache: 14,000 bytes in two of the folders it counts (the share folder lies inside the
        // cache path) show as such; clearing empties them.
        val cached = listOf(File(settings.cacheDir, "a.tmp"), File(PathConfig.getRecordShareCacheDir(), "b.tmp"))
        // 7,000 bytes in each of the two files makes 14,000, and 14,000 / 1024 ≈ 13.67, hence the
        // "13.67KB" expected below.
        cached.forEach { it.parentFile!!.mkdirs(); it.writeBytes(ByteArray(7000)) }
        // Finishing and starting the app afresh makes the cache size and the two settings come
        // from what was stored, not from the old screen.
        settings.finish()
        settings = mine(server, AppRunner.start(), R.id.normal_settings) as CommonSettingsActivity
        val cache = settings.findViewById<SimpleItemView>(R.id.cleanCache)
        // On failure the message shows the detail the row actually had.
        assertTrue(cache.detail, AppRunner.until { cache.detail == "13.67KB" })
        cache.performClick()
        assertTrue(AppRunner.until { cache.detail == "0KB" })
        cached.forEach { assertTrue(it.parentFile!!.listFiles().isNullOrEmpty()) }

        // The font size and the address switch were kept over the restart.
        assertEquals(R.drawable.blue_circle_shape, shadowOf(settings.findViewById<TextView>(R.id.bigSize).background).createdFromResId)
        // Only the chosen size has the blue circle; the middle size has gone back to grey.
        assertEquals(R.drawable.grey_circle_shape, shadowOf(settings.findViewById<TextView>(R.id.middleSize).background).createdFromResId)
        assertTrue(settings.findViewById<SimpleItemView>(R.id.showAddressInfo).binding.toggleSwitchButton.isChecked)
    }

    /**
     * A missing log folder lists as null, which orEmpty turns into a size of 0.
     */
    private fun logSize() = File(PathConfig.getLogDir()).listFiles().orEmpty().sumOf { it.length() }

    /** Waits for the file logger's thread to write what was logged, and returns the folder's size. */
    private fun loggedSize(): Long {
        var size: Long
        // Samples the size, waits half a second and samples again, and repeats until two samples
        // agree, so the logger's writes have stopped.
        do {
            size = logSize()
            Thread.sleep(500)
        } while (logSize() != size)
        return size
    }

    @Test
    fun developerLogs() {
        val settings = mine(server, loggedIn(), R.id.normal_settings)
        val dev = developer(settings)
        shot(dev, "developer")
        // Saving on (the default): the settings screen's clean-cache log line reaches the run log.
        val save = dev.findViewById<SwitchCompat>(R.id.log_save_switch)
        // The switch must be visible as well as on; a hidden switch could not be tapped.
        assertTrue(save.isShown && save.isChecked)
        val before = loggedSize()
        settings.findViewById<View>(R.id.cleanCache).performClick()
        // With saving on, the clean-cache click makes the log folder grow.
        assertTrue(AppRunner.until { logSize() > before })
        // Turns saving off; the size measured next is the baseline.
        save.performClick()
        val off = loggedSize()
        settings.findViewById<View>(R.id.cleanCache).performClick()
        AppRunner.idle(1)
        // With saving off, the same click adds nothing to the folder.
        assertEquals(off, loggedSize())

        // Share the run logs: a zip of the folder, offered through the FileProvider.
        val app = RuntimeEnvironment.getApplication()
        dev.findViewById<View>(R.id.share_log_files_btn).performClick()
        var chooser: Intent? = null
        // Each wait takes the next started activity until one is a chooser; the lambda keeps it in
        // chooser for the lines below.
        assertTrue(AppRunner.until { chooser = shadowOf(app).nextStartedActivity; chooser?.action == Intent.ACTION_CHOOSER })
        // The file travels as EXTRA_STREAM inside the intent the chooser wraps.
        val uri = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.torsatec.record.pen.fileprovider", uri.authority)
        // The shared file is named from the developer screen's zipFileName with a "log_" prefix.
        assertEquals("log_" + dev.zipFileName, uri.lastPathSegment)
        // Opens the zip where it was written: the files path followed by the Uri's last segment.
        val names = ZipInputStream(File(PathConfig.getFilesPath() + uri.lastPathSegment).inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.map { it.name.substringAfterLast('/') }.toList()
        }
        // Entries are compared by file name only; folder entries end in '/' and so leave an empty
        // name, which is dropped.
        assertEquals(File(PathConfig.getLogDir()).list()!!.sorted(), names.filter { it.isNotEmpty() }.sorted())

        // Clear the run logs after confirming.
        dev.findViewById<View>(R.id.del_log_files_btn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_positive).performClick()
        // The clean runs once the dialog is confirmed, and the folder is then empty or gone.
        assertTrue(File(PathConfig.getLogDir()).list().isNullOrEmpty())
    }

    @Test
    fun developerSpinnerKept() {
        val dev = developer(mine(server, loggedIn(), R.id.normal_settings))
        // Five long presses on the title unlock the advanced part, where the spinners are.
        repeat(5) { dev.findViewById<View>(R.id.title_view).performLongClick() }
        val share = dev.findViewById<AppCompatSpinner>(R.id.share_audio_type_spinner)
        assertTrue(share.isShown)
        // Picks the third share-audio choice, index 2, which must come back after the restart.
        share.setSelection(2)
        AppRunner.idle(1)
        shot(dev, "developer_advanced")
        dev.finish()
        // After a restart the settings screen offers the developer row, and the choice is still there.
        val settings = mine(server, AppRunner.start(), R.id.normal_settings)
        val row = settings.findViewById<View>(R.id.developerPage)
        // The developer row only shows after the earlier unlock; here it shows on a fresh start.
        assertTrue(row.isShown)
        row.performClick()
        val again = AppRunner.next(settings) as DeveloperActivity
        assertEquals(2, again.findViewById<AppCompatSpinner>(R.id.share_audio_type_spinner).selectedItemPosition)
        // The same choice is read back from PenConfig, not only from the spinner.
        assertEquals(2, PenConfig.requireInstance().shareAudioType)
    }

    /** Taps [view] on the middle of the [text] it shows, as a finger does. */
    private fun tap(view: TextView, text: String) {
        // Aims at the middle character of text within the view's full text.
        val offset = view.text.indexOf(text) + text.length / 2
        val line = view.layout.getLineForOffset(offset)
        // Layout coordinates start inside the padding, so the total padding is added to reach view
        // coordinates; y is the middle of that line.
        val x = view.totalPaddingLeft + view.layout.getPrimaryHorizontal(offset)
        val y = view.totalPaddingTop + (view.layout.getLineTop(line) + view.layout.getLineBottom(line)) / 2f
        val down = SystemClock.uptimeMillis()
        // Both events share one down time, as a quick tap at one point.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) view.dispatchTouchEvent(MotionEvent.obtain(down, down, action, x, y, 0))
    }

    @Test
    fun protocolAndPrivacyPages() {
        val settings = mine(server, loggedIn(), R.id.normal_settings)
        val tips = settings.findViewById<TextView>(R.id.registerTips)
        tap(tips, settings.getString(R.string.userProtocol))
        val web = AppRunner.next(settings) as WebActivity
        shot(web, "web")
        val view = web.findViewById<WebView>(R.id.webView)
        val protocol = shadowOf(view).lastLoadedUrl
        // The protocol link loads the page ending in userprotocol.htm.
        assertTrue(protocol.endsWith("userprotocol.htm"))
        // The page loads, and a link in it opens the next page in the same screen (the web engine's part).
        shadowOf(view).pushEntryToHistory(protocol)
        // true means the screen loads the link itself instead of handing it to another app.
        assertTrue(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "https://cms.vendor.example:8080/terms.htm"))
        // Records the newly loaded page as a second history entry, so back has somewhere to return
        // to.
        shadowOf(view).pushEntryToHistory(shadowOf(view).lastLoadedUrl)
        // The first back goes to the protocol page in the same screen rather than closing it.
        web.onBackPressed()
        assertEquals(protocol, view.originalUrl)
        assertTrue(!web.isFinishing)
        // With no history left, back finishes the screen.
        web.onBackPressed()
        assertTrue(web.isFinishing)
        // Android destroys the page left; the settings screen shows again.
        AppRunner.close(web)
        AppRunner.back(settings)
        tap(tips, settings.getString(R.string.privacyPolicy))
        val privacy = AppRunner.next(settings) as WebActivity
        shot(privacy, "web-privacy")
        // The privacy link loads privacypolicy.htm, and the title shows the privacy policy's name.
        assertTrue(shadowOf(privacy.findViewById<WebView>(R.id.webView)).lastLoadedUrl.endsWith("privacypolicy.htm"))
        assertTrue(Screens.shows(privacy.findViewById(R.id.webTitleView), settings.getString(R.string.privacyPolicy)))
    }

    @Test
    fun advice() {
        val feedback = mine(server, loggedIn(), R.id.help_feedback) as FeedbackActivity
        shot(feedback, "feedback")
        feedback.findViewById<View>(R.id.adviceFeedback).performClick()
        val advice = AppRunner.next(feedback) as AdviceActivity
        advice.findViewById<View>(R.id.radioRecordPen).performClick()
        advice.findViewById<EditText>(R.id.etContact).setText("13800138000")
        // right_layout submits; with the advice text still empty, the tip to fill it in is shown
        // and nothing is sent.
        advice.findViewById<View>(R.id.right_layout).performClick()
        assertTrue(toastSaid(R.string.tipFeedbackContent))
        advice.findViewById<EditText>(R.id.etAdvice).setText("The pen's clip is loose")
        shot(advice, "advice")
        advice.findViewById<View>(R.id.right_layout).performClick()
        // With text in place, the submit succeeds, says so and closes the screen.
        assertTrue(toastSaid(R.string.tipFeedback))
        assertTrue(advice.isFinishing)
        val held = server.server.feedbacks.single()
        // The server keeps the account's phone, the type "1" the chosen radio button sends, the
        // text and the contact.
        assertEquals(listOf("13800138000", "1", "The pen's clip is loose", "13800138000"), listOf(held.phone, held.type, held.content, held.contact))
    }

    @Test
    fun dayCounters() {
        val main = loggedIn()
        // Yesterday's row stays as it is; today's counts start on their own row.
        val yesterday = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(System.currentTimeMillis() - 86_400_000L)
        // Seeds yesterday's row with 5 help-feedback clicks; it must not change.
        AppStatisticsDB(yesterday, Gson().toJson(AppStatistics(date = yesterday, helpFeedbackBtnClickCount = 5))).save()
        // Reads every row, keeps the one for date and parses its JSON; gives null when there is
        // none.
        fun row(date: String) = SQLite.select().from(AppStatisticsDB::class.java).queryList()
            .firstOrNull { it.date == date }?.let { Gson().fromJson(it.statisticsJson, AppStatistics::class.java) }
        // Opening the mine tab counts a page open.
        val settings = mine(server, main, R.id.normal_settings)
        // The mine tab's open count lands in today's row, keyed by getDateStamp.
        assertTrue(AppRunner.until { row(getDateStamp())?.appPageStatistics?.any { it.name == "MinePage" && it.openCount > 0 } == true })
        settings.finish()
        // The count is read first, so clicks made earlier today do not upset the + 1 check.
        val before = Analytics.getStatistics().helpFeedbackBtnClickCount
        main.findViewById<View>(R.id.help_feedback).performClick()
        assertTrue(AppRunner.until { row(getDateStamp())?.helpFeedbackBtnClickCount == before + 1 })
        // Today's click left yesterday's 5 as it was.
        assertEquals(5, row(yesterday)!!.helpFeedbackBtnClickCount)
    }

    /** Logs in with [pen] in range, opens the scan screen from the main title and links to it from behind the licence check. */
    @Suppress("UNCHECKED_CAST")
    private fun withPen(pen: Pen): MainActivity {
        server.account("13800138000", "secret1")
        // The server must allow this pen's serial for this account before the licence check can
        // pass.
        server.server.allowPens("13800138000", pen.state.serial)
        val login = AppRunner.start()
        // The pen is switched on before login, so it is already in range once the scan starts.
        Pens.switchOn(pen)
        val main = AppRunner.next(logIn("13800138000", "secret1", login)) as MainActivity
        main.findViewById<View>(R.id.left_layout).performClick()
        val scan = AppRunner.next(main) as BleScanActivity
        // Confirms the dialog the scan screen opens with, then grants its permissions so scanning
        // can begin.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_positive).performClick()
        AppRunner.grant(scan)
        AppRunner.idle(2)
        // Re-reads the adapter's items on each call, as the list fills while scanning.
        val listed = { (scan.findViewById<RecyclerView>(R.id.scan_recycler).adapter as BaseBindingAdapter<BleDevice, *>).items }
        assertTrue(AppRunner.until { listed().size == 1 })
        // Links to the one listed pen with the account's openId, past the licence check.
        Pens.connectBehindCheck(listed()[0], PenConfig.requireInstance().openId)
        assertTrue(AppRunner.until { scan.isFinishing })
        // The scan screen closes after linking; returning to main gives the caller the screen that
        // holds the connection.
        AppRunner.back(main)
        return main
    }

    @Test
    fun helpPage() {
        val pen = Pen(PenState(serial = "5A10000000000007"))
        val feedback = mine(server, withPen(pen), R.id.help_feedback)
        feedback.findViewById<View>(R.id.instruction).performClick()
        val web = AppRunner.next(feedback) as WebActivity
        // The help page URL is the server's URL followed by the connected pen's serial.
        assertEquals(server.server.url + "/recorder/help/5A10000000000007.htm", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun penStatistics() {
        val pen = Pen(PenState(serial = "5A10000000000008"))
        // One day on the pen: version 1, day 20000, a user item (92 bytes: 3 live and 2 offline
        // recordings, 600 s recorded) and a settings item (28 bytes: LED on, the pen in UTC-5, a
        // signed byte as the time sync sets it).
        val user = ByteArray(92).also { Pen.le(3, 2).copyInto(it, 0); Pen.le(2, 2).copyInto(it, 2); Pen.le(600, 4).copyInto(it, 4) }
        // Only bytes 1 and 2 of the settings item are set: 1 for the LED, -5 for the zone.
        val set = ByteArray(28).also { it[1] = 1; it[2] = -5 }
        // The record is a version, a day and then the two items, each after its own length of 92
        // and 28 bytes, matching the arrays.
        val record = Pen.le(1, 2) + Pen.le(20000, 4) + Pen.le(92, 2) + user + Pen.le(28, 2) + set
        val stats = PenStatistics(pen)
        stats.days.add(PenStatistics.Day(20000, record))
        withPen(pen)
        // The app uploads exactly one operation and the day is taken off the pen.
        assertTrue(AppRunner.until { server.server.operations.size == 1 && stats.days.isEmpty() })
        val held = JSONObject(server.server.operations.single())
        assertEquals("5A10000000000008", held.getString("sn"))
        assertEquals(20000, held.getInt("rtcDay"))
        val userItem = held.getJSONObject("TntStatUserItem")
        assertEquals(listOf(3, 2, 600), listOf(userItem.getInt("rtRecCnt"), userItem.getInt("offRecCnt"), userItem.getInt("recTotalDuration")))
        // The zone comes back as -5, so the byte was read as signed.
        assertEquals(-5, held.getJSONObject("TntStatSetItem").getInt("timezone"))
    }

    @Test
    fun bleSpeedTest() {
        val pen = Pen(PenState(serial = "5A10000000000009"))
        // The speed-test stub is attached to the pen before it connects.
        val test = PenSpeedTest(pen)
        val dev = developer(mine(server, withPen(pen), R.id.normal_settings))
        repeat(5) { dev.findViewById<View>(R.id.title_view).performLongClick() }
        // Sets the packet size the test asks the pen to send.
        dev.findViewById<EditText>(R.id.speedPkgSize).setText("80")
        dev.findViewById<View>(R.id.speed_test_btn).performClick()
        // The screen counts what arrives and, after a second, shows the rate.
        val speed = dev.findViewById<TextView>(R.id.speed_text)
        assertTrue(AppRunner.until { dev.speedTesting && speed.text.endsWith("KB/s") })
        val count = dev.findViewById<TextView>(R.id.sync_count_text).text.toString()
        // The count line reads as " N Count , M Byte" with N and M whole numbers.
        assertTrue(count, Regex(" \\d+ Count , \\d+ Byte").matches(count))
        val button = dev.findViewById<View>(R.id.speed_test_btn)
        val advanced = button.parent as View
        (advanced.parent.parent as android.widget.ScrollView).scrollTo(0, advanced.top + button.top - 200)
        AppRunner.idle(1)
        shot(dev, "developer_speed")
        dev.findViewById<View>(R.id.speed_test_btn).performClick()
        // A second click stops the test, both on the screen and in the pen's stream.
        assertTrue(AppRunner.until { !dev.speedTesting && !test.streaming })
    }
}

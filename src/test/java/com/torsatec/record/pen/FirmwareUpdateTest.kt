/*
 * Checks the firmware update path with a simulated pen and server. connected() makes the server
 * know the pen and, if asked, hold a newer image for its model, then binds the pen, starts the app
 * and waits until the pen is linked. Each test goes from the main screen to the device screen and
 * then to the upgrade screen. The tests cover the update badge on both screens, a full download
 * and push with the pen's new version, an image whose md5 does not match, the pen refusing to
 * start, and the user leaving mid-push. A failure is read from the latest toast, which holds the
 * upgradeFail text followed by the OtaPushError's message.
 */
package com.torsatec.record.pen

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.ble.callback.ConnectionState
import app.device.status.OtaPushError
import app.pen.util.PenConfig
import com.torsatec.recordpen.ui.activity.DeviceDetailActivity
import com.torsatec.recordpen.ui.activity.DeviceUpgradeActivity
import com.torsatec.recordpen.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import q.rorbin.badgeview.QBadgeView
import stubs.pen.Pen
import stubs.pen.PenFiles
import stubs.pen.PenState
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class FirmwareUpdateTest {
    private val server = TestServer()
    /**
     * The pen starts on V0102, so holding V0103 offers a newer version and holding V0102 offers an
     * equal one.
     */
    private val pen = Pen(PenState(firmware = "V0102"))
    /** 24 KB, ending in the CRC-16 of the rest as the pen checks it. */
    private val image = ByteArray(24 * 1024 - 2) { (it * 31 + it / 97).toByte() }.let { it + Pen.le(PenFiles.crc16(it).toLong(), 2) }

    @After
    fun stop() = server.stop()

    /**
     * The server knows the pen (its model, V0102) and holds [held] for the model; the user binds the
     * pen from the scan screen. At the next start the app links to the bound pen by itself (the
     * licence check refuses), and the link is then taken from behind the check. Returns the main
     * screen, which asks for a bound pen's update when it connects.
     */
    private fun connected(held: String?, md5: String? = null): MainActivity {
        // The model key is the pen's pid as decimal text, and the same value goes to knowPen and
        // holdFirmware, so the held image matches this pen's model.
        val model = pen.state.pid.toString()
        server.server.knowPen(pen.state.serial, model, pen.state.firmware)
        val texts = mapOf("updatePreTip" to "Keep the pen near the phone", "modifyDesc" to "Fixes and a longer battery life",
            "updateDesc" to "The pen restarts when the update is done")
        // With held null the server holds no image, so nothing can be offered. When md5 is given
        // it is passed with the image, and aDownloadWhoseMd5DoesNotMatchIsNotPushed uses this to
        // make the downloaded image fail its check.
        if (held != null) {
            if (md5 == null) server.server.holdFirmware(model, held, image, texts)
            else server.server.holdFirmware(model, held, image, texts, md5)
        }
        Pens.bound(server, pen)
        val main = AppRunner.start() as MainActivity
        Pens.switchOn(pen)
        // The link count is taken before advertising, so the wait below only accepts a link made
        // by this start.
        val links = pen.links
        // The pen heard once: by the app's scan if one runs, else when its scan starts.
        Pens.advertise()
        assertTrue(AppRunner.until { pen.links > links })
        // The check refuses: the pen's side of the link goes, then the app closes its own.
        assertTrue(AppRunner.until { !pen.isLinked && Pens.agent.operation.connectionState == ConnectionState.NONE.code })
        // This runs only after the app has closed its own link. It takes the agent's device and
        // the account's openId and gives the rest of the test a connected pen.
        Pens.connectBehindCheck(Pens.agent.connection.device!!, PenConfig.requireInstance().openId)
        assertTrue(AppRunner.until { Pens.agent.isConnected() })
        return main
    }

    /**
     * Reads QBadgeView's private number field by reflection; the tests treat 0 as no badge.
     */
    private fun badge(badge: QBadgeView) = QBadgeView::class.java.getDeclaredField("number").run {
        isAccessible = true
        getInt(badge)
    }

    /**
     * The device screen keeps its badge in a private field, which is reached here by reflection.
     */
    private fun badgeOf(device: DeviceDetailActivity) = DeviceDetailActivity::class.java.getDeclaredField("badgeView").run {
        isAccessible = true
        get(device) as QBadgeView
    }

    private fun deviceScreen(main: MainActivity): DeviceDetailActivity {
        main.findViewById<View>(R.id.left_layout).performClick()
        return AppRunner.next(main) as DeviceDetailActivity
    }

    private fun upgradeScreen(main: MainActivity): DeviceUpgradeActivity {
        val device = deviceScreen(main)
        device.findViewById<View>(R.id.siv_firmware).performClick()
        val upgrade = AppRunner.next(device) as DeviceUpgradeActivity
        // update_info_layout becoming visible is the sign that the screen has the update details,
        // so every test starts from a filled screen.
        assertTrue(AppRunner.until { upgrade.findViewById<View>(R.id.update_info_layout).visibility == View.VISIBLE })
        return upgrade
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /**
     * Polls for up to 15 s for a toast that reads the upgradeFail string, a colon and a space,
     * then the error's message.
     */
    private fun failed(screen: Activity, error: OtaPushError) = AppRunner.until {
        ShadowToast.getLatestToast()?.let { Screens.shows(it.view, "${screen.getString(R.string.upgradeFail)}: ${error.message}") } == true
    }

    @Test
    fun aNewerFirmwareOnTheServerShowsTheBadgeOnTheMainAndDeviceScreens() {
        val main = connected("V0103")
        // The badge number and the new-version dialog must both be present in the same poll.
        assertTrue(AppRunner.until { badge(main.mBadgeView) != 0 && Screens.dialogSays(R.string.tipFindNewVersion) })
        AppRunner.screenshot(main, File("target/screens/firmware-badge.png"))
        val device = deviceScreen(main)
        assertTrue(AppRunner.until { badge(badgeOf(device)) != 0 })
    }

    @Test
    fun noBadgeWhenThePenRunsTheNewestFirmware() {
        val main = connected("V0102")
        // The main screen's request for the update is answered: no badge, no prompt.
        server.settle()
        // This is a direct assertion, not an until: an until would accept a badge of 0 on its
        // first look, before any reply.
        assertEquals(0, badge(main.mBadgeView))
        assertFalse(Screens.dialogSays(R.string.tipFindNewVersion))
        val device = deviceScreen(main)
        assertTrue(AppRunner.until { badge(badgeOf(device)) == 0 })
    }

    @Test
    fun upgradeDownloadsChecksAndPushesTheImageAndThePenRunsTheNewVersion() {
        val main = connected("V0103")
        val device = deviceScreen(main)
        device.findViewById<View>(R.id.siv_firmware).performClick()
        val upgrade = AppRunner.next(device) as DeviceUpgradeActivity
        assertTrue(AppRunner.until { upgrade.findViewById<View>(R.id.update_info_layout).visibility == View.VISIBLE })
        assertEquals("V0102", text(upgrade, R.id.current_version))
        // 24 KB is the image's 24 × 1024 bytes, with its two trailing CRC bytes included.
        assertEquals("V0103 (24 KB)", text(upgrade, R.id.version_size))
        AppRunner.screenshot(upgrade, File("target/screens/upgrade.png"))
        // The leave test below sets 5 here, so that a push already under way can be caught between
        // 0% and the end.
        pen.updater.frameWriteMs = 2
        upgrade.findViewById<View>(R.id.download_progress_btn).performClick()
        // The button shows a percentage while the push runs.
        assertTrue(AppRunner.until { text(upgrade, R.id.download_progress_btn).endsWith("%") })
        assertTrue(Screens.toastSaid(R.string.upgradeSuccess))
        assertTrue(AppRunner.until { text(upgrade, R.id.current_version) == "V0103" })
        assertEquals("V0103", pen.state.firmware)
        // Every finish the pen received carried 0; the leave test expects 1 instead.
        assertEquals(listOf(0), pen.updater.finishes.distinct())
        // Back on the device screen and into the upgrade again: the pen's new version shows (the
        // server's record of the pen still says V0102) and nothing more is offered.
        upgrade.findViewById<View>(R.id.left_layout).performClick()
        // close() finishes the upgrade screen and runs its pause, stop and destroy, so the next
        // click opens a new upgrade screen.
        AppRunner.close(upgrade)
        device.findViewById<View>(R.id.siv_firmware).performClick()
        val again = AppRunner.next(device) as DeviceUpgradeActivity
        // The new screen is polled because the tip is only set once it has fetched the update
        // details again.
        assertTrue(AppRunner.until { text(again, R.id.tipCurrentVersion) == again.getString(R.string.latestVersionTip) })
        assertEquals("V0103", text(again, R.id.current_version))
        assertEquals(View.GONE, again.findViewById<View>(R.id.update_info_layout).visibility)
        AppRunner.screenshot(again, File("target/screens/upgrade-done.png"))
    }

    @Test
    fun aDownloadWhoseMd5DoesNotMatchIsNotPushed() {
        // A fixed md5 that the generated image does not have, so the check of the download fails.
        val upgrade = upgradeScreen(connected("V0103", md5 = "0123456789abcdef0123456789abcdef"))
        upgrade.findViewById<View>(R.id.download_progress_btn).performClick()
        assertTrue(failed(upgrade, OtaPushError.OTA_PUSH_ERROR_FILE_ERROR))
        assertFalse(pen.received.contains(50))
        // Nothing was pushed, so the pen keeps its version.
        assertEquals("V0102", pen.state.firmware)
    }

    @Test
    fun thePenRefusingTheStartShowsTheCodesMessage() {
        val upgrade = upgradeScreen(connected("V0103"))
        // Low battery comes first, then a recording in progress, and each maps to its own
        // OtaPushError and toast.
        pen.state.battery = 10
        upgrade.findViewById<View>(R.id.download_progress_btn).performClick()
        assertTrue(failed(upgrade, OtaPushError.OTA_PUSH_ERROR_DEVICE_UPGRADE_FAIL))
        // The battery is restored so that only the recording can cause the second refusal.
        pen.state.battery = 80
        pen.state.recordingNow = true
        upgrade.findViewById<View>(R.id.download_progress_btn).performClick()
        assertTrue(failed(upgrade, OtaPushError.OTA_PUSH_ERROR_DEVICE_RECORDING))
        // The pen recorded no finish in either case.
        assertTrue(pen.updater.finishes.isEmpty())
        assertEquals("V0102", pen.state.firmware)
    }

    @Test
    fun leavingDuringThePushSendsTheAbortAndThePenKeepsItsVersion() {
        val upgrade = upgradeScreen(connected("V0103"))
        pen.updater.frameWriteMs = 5
        upgrade.findViewById<View>(R.id.download_progress_btn).performClick()
        // The wait needs a percentage other than 0%, so writing has begun before the user leaves.
        assertTrue(AppRunner.until { text(upgrade, R.id.download_progress_btn).let { it.endsWith("%") && it != "0%" } })
        // As in the full upgrade test, left_layout takes the user back off the upgrade screen.
        upgrade.findViewById<View>(R.id.left_layout).performClick()
        assertTrue(AppRunner.until { pen.updater.finishes.isNotEmpty() })
        // One more second lets any later finishes arrive, so distinct() sees them all.
        AppRunner.idle(1)
        // Every finish after leaving carried 1, unlike the 0 after a completed push.
        assertEquals(listOf(1), pen.updater.finishes.distinct())
        assertEquals("V0102", pen.state.firmware)
    }
}

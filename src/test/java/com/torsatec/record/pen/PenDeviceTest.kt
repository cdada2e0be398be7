/*
 * Tests the bound pen's device screen, its unbinding and its storage screen, each reached through
 * the app's own taps from the main screen. deviceScreen binds the pen, opens the detail screen and
 * waits for its load chain to finish; storage builds on it to open the file list. Each tap is
 * followed by a short idle or a polling wait, and the test then checks the screen and the pen's
 * own state, such as settings, password, bound flag and recordings. Unbinding also asks the
 * TestServer for the account's bindings, and deletes are checked on both the list and the pen.
 */
package com.torsatec.record.pen

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.pen.util.PenConfig
import app.pen.util.SyncStateChecker
import com.torsatec.record.pen.Screens.shows
import com.torsatec.recordpen.ui.activity.DeviceDetailActivity
import com.torsatec.recordpen.ui.activity.MainActivity
import com.torsatec.recordpen.ui.activity.StorageManagerActivity
import androidx.recyclerview.widget.RecyclerView
import com.torsatec.recordpen.ui.view.SwitchItemView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.pen.Pen
import stubs.pen.PenState
import stubs.pen.Recording
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class PenDeviceTest {
    private val server = TestServer()

    @After
    fun stop() = server.stop()

    /**
     * Builds a new mutable list on each call, because the unbind and delete tests remove entries
     * from the pen's recordings.
     */
    private fun recordings() = mutableListOf(Recording(1_700_000_000, 60), Recording(1_700_000_100, 30))

    /** The bound pen's device screen, from the main title, once its load chain has ended. */
    private fun deviceScreen(pen: Pen): DeviceDetailActivity {
        val main = Pens.bound(server, pen)
        // Tapping left_layout on the main title opens the device screen, which AppRunner.next
        // picks up as the next activity.
        main.findViewById<View>(R.id.left_layout).performClick()
        val screen = AppRunner.next(main) as DeviceDetailActivity
        // The chain ends with the auto-delete read (8) after state, LED and storage.
        assertTrue(AppRunner.until { pen.received.count { it == 8 } >= 2 })
        // One more idle step lets the screen apply the last answer before the test reads it.
        AppRunner.idle(1)
        return screen
    }

    /**
     * The switch inside a SwitchItemView row, found by the row's view id.
     */
    private fun switch(screen: DeviceDetailActivity, row: Int) = screen.findViewById<SwitchItemView>(row).binding.switchButton

    @Test
    fun deviceScreenShowsThePenAndItsSwitchesChangeIt() {
        // Model 702 matters for the password reset at the end of this test.
        val pen = Pen(PenState(pid = 702, battery = 55, firmware = "V0102", recordings = recordings()))
        val screen = deviceScreen(pen)
        assertTrue(shows(screen.findViewById(R.id.siv_ble), "RecordPen"))
        assertTrue(shows(screen.findViewById(R.id.siv_firmware), "V0102"))
        assertEquals("SN: ${pen.state.serial}", screen.findViewById<TextView>(R.id.tv_sn).text.toString())
        assertEquals("55%", screen.findViewById<TextView>(R.id.tv_power).text.toString())
        assertTrue(shows(screen.findViewById(R.id.siv_storage), SyncStateChecker.formatFileSize(pen.state.freeBytes)))
        AppRunner.screenshot(screen, File("target/screens/device.png"))

        // Each switch changes the pen's state and then shows the pen's answer.
        for ((row, changed) in listOf<Pair<Int, () -> Boolean>>(
            R.id.siv_auto_clear to { pen.state.settings[1] == 1L },
            R.id.siv_hide to { pen.state.ledOff },
            R.id.siv_privacy to { pen.state.privacy })) {
            // Every switch starts off, and the check after each click waits on the pen's state,
            // not on the switch alone.
            assertFalse(switch(screen, row).isChecked)
            switch(screen, row).performClick()
            assertTrue(AppRunner.until { changed() })
            AppRunner.idle(1)
            assertTrue(switch(screen, row).isChecked)
        }
        // Sets the pen's privacy off before the click, so the wait below turns only on the switch
        // going unchecked.
        pen.state.privacy = false
        switch(screen, R.id.siv_privacy).performClick()
        assertTrue(AppRunner.until { !switch(screen, R.id.siv_privacy).isChecked })

        // Model 702 has a password: reset puts the pen's default back and shows it.
        pen.state.password = intArrayOf(4, 5, 6)
        screen.findViewById<View>(R.id.cleanPenPassword).performClick()
        AppRunner.idle(1)
        Screens.inDialog(R.id.dialog_positive).performClick()
        // Passes only when the latest dialog is showing and its window shows the default password.
        assertTrue(AppRunner.until { ShadowDialog.getLatestDialog()?.let { it.isShowing && shows(it.window!!.decorView, "00 00 00") } == true })
        assertEquals(listOf(0, 0, 0), pen.state.password.toList())
    }

    /**
     * Unbinds through the disconnect button and its confirm dialog, then checks that the screen
     * closed, the link dropped, the pen is no longer bound and the server lists no binding. It
     * returns the pen so that callers can count its recordings.
     */
    private fun unbind(clearFiles: Boolean): Pen {
        val pen = Pen(PenState(recordings = recordings()))
        val screen = deviceScreen(pen)
        screen.findViewById<View>(R.id.btn_disconnect).performClick()
        AppRunner.idle(1)
        (Screens.inDialog(R.id.dialog_check) as CheckBox).isChecked = clearFiles
        Screens.inDialog(R.id.dialog_positive).performClick()
        assertTrue(AppRunner.until { screen.isFinishing })
        assertTrue(AppRunner.until { !pen.isLinked })
        assertFalse(pen.state.bound)
        AppRunner.idle(1)
        val bound = server.post("getBinding", "token" to PenConfig.requireInstance().loginToken).getJSONArray("data")
        assertEquals(0, bound.length())
        return pen
    }

    @Test
    fun unbindKeepsThePensFiles() = assertEquals(2, unbind(clearFiles = false).state.recordings.size)

    @Test
    fun unbindDeletingThePensFiles() = assertEquals(0, unbind(clearFiles = true).state.recordings.size)

    /**
     * Returns only once the storage list holds as many files as the pen has recordings, so the row
     * lookups below find views.
     */
    private fun storage(pen: Pen): StorageManagerActivity {
        val screen = deviceScreen(pen)
        screen.findViewById<View>(R.id.siv_storage).performClick()
        val storage = AppRunner.next(screen) as StorageManagerActivity
        assertTrue(AppRunner.until { listed(storage).size == pen.state.recordings.size })
        AppRunner.idle(1)
        return storage
    }

    private fun listed(storage: StorageManagerActivity) = storage.mAdapter.files

    private fun row(storage: StorageManagerActivity, position: Int) =
        storage.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(position)!!.itemView

    private fun confirm() {
        // The idle step lets the dialog show before its positive button is looked up.
        AppRunner.idle(1)
        Screens.inDialog(R.id.dialog_positive).performClick()
    }

    /** Deletes through the multi-select bar: [pick] selects, the bar's delete button, confirm. */
    private fun deleteSelected(storage: StorageManagerActivity, pick: () -> Unit) {
        // right_layout switches the list into multi-select, which brings up the bar with its
        // delete button.
        storage.findViewById<View>(R.id.right_layout).performClick()
        AppRunner.idle(1)
        pick()
        storage.findViewById<View>(R.id.multiple_op_layout).findViewById<View>(R.id.delete_btn).performClick()
        confirm()
    }

    @Test
    fun storageListsThePensFilesAndDeletesOneSeveralAll() {
        // Five recordings whose starts run from 1_700_000_000 in steps of 100.
        val pen = Pen(PenState(recordings = MutableList(5) { Recording(1_700_000_000L + it * 100, 60) }))
        val storage = storage(pen)
        assertEquals(storage.getString(R.string.storageFreeInfo, SyncStateChecker.formatFileSize(pen.state.totalBytes),
            SyncStateChecker.formatFileSize(pen.state.freeBytes)), storage.findViewById<TextView>(R.id.free_storage).text.toString())
        AppRunner.screenshot(storage, File("target/screens/storage.png"))

        // Deletes the first row with its own delete button, taking 5 files down to 4.
        row(storage, 0).findViewById<View>(R.id.delete_btn).performClick()
        confirm()
        assertTrue(AppRunner.until { pen.state.recordings.size == 4 && listed(storage).size == 4 })

        // Selects two rows and deletes them through the bar, taking 4 files down to 2.
        deleteSelected(storage) {
            row(storage, 0).findViewById<View>(R.id.item_content_layout).performClick()
            row(storage, 1).findViewById<View>(R.id.item_content_layout).performClick()
        }
        assertTrue(AppRunner.until { pen.state.recordings.size == 2 && listed(storage).size == 2 })
        // The list's remaining times, sorted, must equal the pen's remaining starts in the pen's
        // own order.
        assertEquals(listed(storage).map { it.time }.sorted(), pen.state.recordings.map { it.start })

        deleteSelected(storage) { storage.findViewById<View>(R.id.all_select_btn).performClick() }
        assertTrue(AppRunner.until { pen.state.recordings.isEmpty() && listed(storage).isEmpty() })
    }

    @Test
    fun aStarredFileShowsStarredAndSurvivesDeleteAll() {
        val pen = Pen(PenState(recordings = mutableListOf(Recording(1_700_000_000, 60, starred = true), Recording(1_700_000_100, 30))))
        val storage = storage(pen)
        // Rows are found by time rather than by position, so the checks hold whatever the list's
        // order.
        val starred = row(storage, listed(storage).indexOfFirst { it.time == 1_700_000_000L })
        val plain = row(storage, listed(storage).indexOfFirst { it.time == 1_700_000_100L })
        assertEquals(View.VISIBLE, starred.findViewById<View>(R.id.star_status).visibility)
        // A starred file has no delete button on its row.
        assertEquals(View.GONE, starred.findViewById<View>(R.id.delete_btn).visibility)
        assertEquals(View.GONE, plain.findViewById<View>(R.id.star_status).visibility)
        AppRunner.screenshot(storage, File("target/screens/storage-starred.png"))

        // Select all takes every file but the starred one: the pen deletes all (104) and keeps it.
        deleteSelected(storage) { storage.findViewById<View>(R.id.all_select_btn).performClick() }
        assertTrue(AppRunner.until { listed(storage).map { it.time } == listOf(1_700_000_000L) })
        // Command 104 is the pen's delete-all; the pen still kept the starred recording, as the
        // next check shows.
        assertTrue(pen.received.contains(104))
        assertEquals(listOf(1_700_000_000L), pen.state.recordings.map { it.start })
    }
}

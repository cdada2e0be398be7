/*
 * Exercises the main screen's tabs for a logged-in account. record() writes recordings straight
 * into the account's database and folders, and restart() starts the app again so the list loads
 * them. Helpers find views in whichever tab is showing, read rows as month headers or titles,
 * swipe rows open and read today's counters from the statistics table. The lists fill on worker
 * threads, so checks poll with AppRunner.until before they assert. The tests cover month grouping,
 * sorting, multi-select, star, rename, delete, search by text and date, the mine tab, and keeping
 * two accounts' stars and counters apart.
 */
package com.torsatec.record.pen

import android.app.Activity
import android.app.AlertDialog
import android.widget.DatePicker
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.torsatec.recordpen.ui.activity.BleScanActivity
import com.torsatec.recordpen.ui.activity.CommonSettingsActivity
import com.torsatec.recordpen.ui.activity.FeedbackActivity
import com.torsatec.recordpen.ui.activity.PersonalInfoActivity
import java.time.LocalDate
import java.util.TimeZone
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.db.RecordFilesDao
import app.db.adapter.AppStatistics as AppStatisticsDB
import app.pen.util.getDateStamp
import com.google.gson.Gson
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.torsatec.record.pen.core.statistics.AppStatistics
import com.torsatec.record.pen.Screens.logIn
import com.torsatec.record.pen.core.bean.db.RecordCacheFiles
import com.torsatec.record.pen.core.bean.db.RecordFiles
import com.torsatec.recordpen.ui.view.BottomNavigationViewEx
import com.torsatec.recordpen.ui.activity.MainActivity
import com.torsatec.recordpen.ui.activity.SyncRecordActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class MainScreenTest {
    private val server = TestServer()
    private val phone = "13800138000"

    /**
     * The default zone is saved when the test class is built and restored in stop(), because
     * search() switches it to Asia/Shanghai.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun stop() {
        server.stop()
        TimeZone.setDefault(zone)
    }

    /** Logs a new account in and returns the main screen. */
    private fun main(): Activity {
        server.account(phone, "secret1")
        // The cast fails the test if the login opens any screen other than MainActivity.
        return (AppRunner.next(logIn(phone, "secret1")) as MainActivity).also { server.settle() }
    }

    /** Starts the app again (the login is kept) and returns the main screen once it lists the recordings. */
    private fun restart(): Activity = (AppRunner.start() as MainActivity).also { main -> server.settle(); AppRunner.until { list(main).childCount > 0 } }

    /**
     * Gives epoch millis of a local wall-clock time in the default zone, for editTime; e.g.
     * 2026-03-20T18:30 shows back as 18:30 in its row.
     */
    private fun millis(time: String) = LocalDateTime.parse(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /** A sessionId as the pen gives it: the local wall-clock time in seconds. */
    private fun session(time: String) = LocalDateTime.parse(time).toEpochSecond(ZoneOffset.UTC)

    /** A synced recording as the app keeps it: its row, its audio and transcript files. */
    private fun record(session: Long, edited: String, title: String, location: String = "", transcript: String = "x",
                       digest: String = "", star: Boolean = false, viewed: Boolean = false): RecordFiles {
        // The key joins sn and sessionId, e.g. PEN1 and session 1 give PEN11. viewTime is 1 for a
        // viewed record and 0 otherwise.
        val file = RecordFiles(key = "PEN1$session", sessionId = session, sn = "PEN1", title = title, location = location,
            editTime = millis(edited), fileSize = 8000, digest = digest, isStar = star, viewTime = if (viewed) 1 else 0)
        // Each of the three paths gets its parent folder before it is written; gone() later checks
        // these same paths.
        for (path in listOf(file.filePath, file.sttDetailPath, file.audioDbPath)) File(path).apply { parentFile!!.mkdirs(); writeText("x") }
        // One transcript line running from 00:00 to 00:02, which shows as 2 s in the row; its text
        // is what search matches.
        File(file.sttDetailPath).writeText("[00:00:000][00:02:000][0]$transcript\n")
        // A failed save stops the test here, instead of later as a row that is missing.
        assertTrue(RecordFilesDao.save(file, false))
        return file
    }

    /** The view [id] of the tab showing (each tab's fragment has its own). */
    private fun shown(v: View, id: Int): View? = if (v.id == id && v.isShown) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { shown(g.getChildAt(it), id) } }

    /**
     * Each tab's fragment has its own recycler_view, so only the one shown is taken; the cast
     * throws when none is shown.
     */
    private fun list(main: Activity) = shown(main.window.decorView, R.id.recycler_view) as RecyclerView

    /**
     * The !! fails the test when no shown view has the id.
     */
    private fun view(main: Activity, id: Int) = shown(main.window.decorView, id)!!

    /** What the list shows, row by row: a month header's text or a recording's title. */
    private fun rows(main: Activity, list: RecyclerView = list(main)): List<String> {
        // Only rows laid out as children are read. A header row has no tv_title and is itself the
        // TextView holding the month.
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            (row.findViewById<TextView>(R.id.tv_title) ?: row as TextView).text.toString()
        }
    }

    @Test
    fun listByMonthNewestFirst() {
        // A new account has no recordings, so the empty background shows.
        val empty = main()
        AppRunner.screenshot(empty, File("target/screens/list-empty.png"))
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.backgroundView).visibility)
        record(1, "2026-02-05T09:00", "Feb talk")
        record(2, "2026-03-20T18:30", "March late", "Berlin")
        // With a digest, the row shows the digest in place of the title, as the expected rows
        // below show.
        record(3, "2026-03-02T08:15", "March early", digest = "Early summary", star = true, viewed = true)
        val main = restart()
        AppRunner.screenshot(main, File("target/screens/list.png"))
        // The newest month comes first, and the newest edit first within it: March 20 before March
        // 2.
        assertRows(listOf("2026-03", "March late", "Early summary", "2026-02", "Feb talk"), main)
        fun text(row: View, id: Int) = row.findViewById<TextView>(id).let { if (it.isShown) it.text.toString() else null }
        val late = row(main, "March late")
        // The row shows the time from editTime, the location as given, and the transcript's two
        // seconds as 2 s.
        assertEquals(listOf("18:30", "Berlin", "2 s"), listOf(text(late, R.id.tv_time), text(late, R.id.tv_location), text(late, R.id.right_text)))
        assertFalse(late.findViewById<View>(R.id.star_status).isShown)
        // The unviewed record shows a right_icon; the viewed one below shows none.
        assertTrue(late.findViewById<ImageView>(R.id.right_icon).drawable != null)
        val early = row(main, "Early summary")
        // An empty location hides its view, so text() gives null for it.
        assertEquals(listOf("08:15", null), listOf(text(early, R.id.tv_time), text(early, R.id.tv_location)))
        assertTrue(early.findViewById<View>(R.id.star_status).isShown)
        assertTrue(early.findViewById<ImageView>(R.id.right_icon).drawable == null)
        // Once rows exist the background is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.backgroundView).visibility)
        assertTrue(main.findViewById<View>(R.id.navigation_btn).isShown)
        // Child 1 is the first recording, under the month header at child 0.
        list(main).getChildAt(1).findViewById<View>(R.id.item_content_layout).performClick()
        // Only the started intent is checked; the record screen itself is not built.
        assertEquals(SyncRecordActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** Opens the title bar's menu (sort and multi-select) and returns it. */
    private fun menu(main: Activity): View {
        // right_layout opens a popup window, and its content is read from the application's shadow
        // after one second of the looper.
        main.findViewById<View>(R.id.right_layout).performClick()
        AppRunner.idle(1)
        return shadowOf(main.application).latestPopupWindow!!.contentView
    }

    @Test
    fun sortAndMultiSelect() {
        main()
        // An old session edited late and a new session edited early, so the two sort orders give
        // opposite rows.
        record(session("2026-01-10T10:00"), "2026-03-20T10:00", "Old talk, edited late")
        record(session("2026-02-10T10:00"), "2026-03-01T10:00", "New talk, edited early")
        var main = restart()
        assertRows(listOf("2026-03", "Old talk, edited late", "New talk, edited early"), main)
        val menu = menu(main)
        AppRunner.screenshot(menu, File("target/screens/list-menu.png"))
        menu.findViewById<View>(R.id.create_time_radio).performClick()
        AppRunner.idle(1)
        // By creation time the rows group by the sessions' months, February before January.
        assertRows(listOf("2026-02", "New talk, edited early", "2026-01", "Old talk, edited late"), main)
        // Only the edit-time order is counted (on a worker thread).
        Thread.sleep(500)
        // When today has no row yet, that counts as 0.
        assertEquals(0, today()?.updateTimeSortCount ?: 0)
        // The creation-time order chosen from the menu is still in force after a restart.
        main = restart()
        assertRows(listOf("2026-02", "New talk, edited early", "2026-01", "Old talk, edited late"), main)
        menu(main).findViewById<View>(R.id.edit_time_radio).performClick()
        AppRunner.idle(1)
        assertRows(listOf("2026-03", "Old talk, edited late", "New talk, edited early"), main)
        // Choosing edit time adds one to today's updateTimeSortCount.
        assertTrue(AppRunner.until { today()?.updateTimeSortCount == 1 })

        // Multi-select hides the bottom navigation and shows a checkbox on each row; cancel
        // restores both.
        menu(main).findViewById<View>(R.id.multiple_op).performClick()
        AppRunner.idle(1)
        AppRunner.screenshot(main, File("target/screens/list-select.png"))
        assertTrue(main.findViewById<View>(R.id.multiple_op_layout).isShown)
        assertTrue(main.findViewById<View>(R.id.all_select_btn).isShown)
        assertFalse(main.findViewById<View>(R.id.navigation_btn).isShown)
        assertTrue(list(main).getChildAt(1).findViewById<View>(R.id.checkbox).isShown)
        main.findViewById<View>(R.id.cancel_btn).performClick()
        AppRunner.idle(1)
        assertFalse(main.findViewById<View>(R.id.multiple_op_layout).isShown)
        assertTrue(main.findViewById<View>(R.id.navigation_btn).isShown)
        assertFalse(list(main).getChildAt(1).findViewById<View>(R.id.checkbox).isShown)
    }

    /** Waits for the list to show [expected] (it is filled on worker threads), then checks it. */
    private fun assertRows(expected: List<String>, main: Activity) {
        // The result is ignored on purpose: if the wait runs out, the assertEquals below reports
        // the difference.
        AppRunner.until { rows(main) == expected }
        assertEquals(expected, rows(main))
    }

    /** The list row of the recording titled [title]. */
    private fun row(main: Activity, title: String): View {
        val list = list(main)
        // first throws when no laid-out row has the title. Header rows have no tv_title and are
        // skipped.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_title)?.text == title }
    }

    /** Drags [row] to the left, as a user opens its menu (share, star, rename, delete). */
    private fun swipe(row: View) {
        // The touches run at half the row's height, starting 10 px inside the right edge and
        // moving left 30 px per step toward x 0. For example, a 300 px wide row gets moves at 260,
        // 230 and so on down to 20, then an up at 0.
        val y = row.height / 2f
        // Every event shares down time 0 and is recycled after it is dispatched.
        fun touch(action: Int, x: Float) = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0).also { row.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, row.width - 10f)
        for (x in row.width - 40 downTo 0 step 30) touch(MotionEvent.ACTION_MOVE, x.toFloat())
        touch(MotionEvent.ACTION_UP, 0f)
        AppRunner.idle(1)
    }

    private fun tab(main: Activity, index: Int) {
        // Tabs are taken by position, as these tests use them: 0 is the list, 1 search, 3 starred
        // and 4 mine.
        main.findViewById<BottomNavigationViewEx>(R.id.navigation_btn).getBottomNavigationItemViews()[index].performClick()
        AppRunner.idle(1)
    }

    private fun dialogButton(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)

    @Test
    fun starAndUnstar() {
        main()
        record(session("2026-03-01T10:00"), "2026-03-01T10:00", "Kept talk")
        record(session("2026-03-02T10:00"), "2026-03-02T10:00", "Starred talk")
        val main = restart()
        // The swipe brings the row's buttons, star_btn among them, into view.
        swipe(row(main, "Starred talk"))
        AppRunner.screenshot(main, File("target/screens/list-swiped.png"))
        assertTrue(row(main, "Starred talk").findViewById<View>(R.id.star_btn).isShown)
        row(main, "Starred talk").findViewById<View>(R.id.star_btn).performClick()
        AppRunner.idle(1)
        assertTrue(row(main, "Starred talk").findViewById<View>(R.id.star_status).isShown)
        // One star, one count in the day's counters (counted on worker threads).
        assertTrue(AppRunner.until { today()?.collectionCount == 1 })
        // A second wait after the count reaches 1 makes sure no second count follows.
        Thread.sleep(500)
        assertEquals(1, today()!!.collectionCount)
        assertFalse(row(main, "Kept talk").findViewById<View>(R.id.star_status).isShown)
        // Tab 3 lists only starred recordings.
        tab(main, 3)
        AppRunner.screenshot(main, File("target/screens/star.png"))
        assertRows(listOf("2026-03", "Starred talk"), main)
        // Unstarring on the starred tab removes the row there and leaves the empty star
        // background.
        row(main, "Starred talk").findViewById<View>(R.id.star_btn).performClick()
        AppRunner.idle(1)
        assertRows(listOf<String>(), main)
        assertTrue(main.findViewById<View>(R.id.backgroundStarView).isShown)
        tab(main, 0)
        // The list tab reloads from the database on a worker thread when it shows again.
        assertTrue(AppRunner.until { !row(main, "Starred talk").findViewById<View>(R.id.star_status).isShown })
        // The unstar is stored in the database, not only shown.
        assertFalse(RecordFilesDao.getAll().any { it.isStar })
    }

    /** Today's counters in the account's database. */
    private fun today() = SQLite.select().from(AppStatisticsDB::class.java).queryList()
        .firstOrNull { it.date == getDateStamp() }?.let { Gson().fromJson(it.statisticsJson, AppStatistics::class.java) }

    /** Logs out from the settings screen, as the user does, and returns the login screen. */
    private fun logOut(main: Activity): Activity {
        val settings = Screens.mine(server, main, R.id.normal_settings)
        settings.findViewById<View>(R.id.logout).performClick()
        // Confirms the logout dialog, after which the settings screen opens the login screen.
        dialogButton(R.id.dialog_positive).performClick()
        return AppRunner.next(settings)!!
    }

    /**
     * Two accounts hold a recording of the same pen and session. The first stars its own and opens
     * help; after a logout the second, in the same process, stars its own: it keeps its title, and
     * its day's counters hold none of the first's.
     */
    @Test
    fun anotherAccountsStarAndCountersStayItsOwn() {
        // Both accounts use pen PEN1 and this session, so their records share one key.
        val start = session("2026-03-01T10:00")
        server.account("13900139000", "secret2")
        // The second account logs in first and gets its recording before the first account exists.
        var main = AppRunner.next(logIn("13900139000", "secret2"))!!
        record(start, "2026-03-01T10:00", "Second's talk")
        server.account(phone, "secret1")
        // logIn reuses the login screen that logOut returned.
        AppRunner.next(logIn(phone, "secret1", logOut(main)))
        server.settle()
        record(start, "2026-03-01T10:00", "First's talk")
        main = restart()
        swipe(row(main, "First's talk"))
        row(main, "First's talk").findViewById<View>(R.id.star_btn).performClick()
        assertTrue(AppRunner.until { (today()?.collectionCount ?: 0) > 0 })
        // Opening help counts a click in today's counters, and the help screen is closed right
        // away.
        Screens.mine(server, main, R.id.help_feedback).finish()
        assertTrue(AppRunner.until { (today()?.helpFeedbackBtnClickCount ?: 0) > 0 })

        // The second account logs back in within the same process.
        main = AppRunner.next(logIn("13900139000", "secret2", logOut(main)))!!
        server.settle()
        assertTrue(AppRunner.until { list(main).childCount > 0 })
        swipe(row(main, "Second's talk"))
        row(main, "Second's talk").findViewById<View>(R.id.star_btn).performClick()
        assertTrue(AppRunner.until { (today()?.collectionCount ?: 0) > 0 })
        // The first account's help click does not appear in the second account's counters.
        assertEquals(0, today()!!.helpFeedbackBtnClickCount)
        // After a restart the star still shows, on the row that keeps the second account's title.
        assertTrue(row(restart(), "Second's talk").findViewById<View>(R.id.star_status).isShown)
    }

    @Test
    fun rename() {
        main()
        record(session("2026-03-01T10:00"), "2026-03-01T10:00", "Talk")
        val main = restart()
        row(main, "Talk").findViewById<View>(R.id.edit_title_btn).performClick()
        val input = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.dialog_input)
        assertEquals("Talk", input.text.toString())
        // An empty title is refused with a toast, and the dialog stays open.
        input.setText("")
        dialogButton(R.id.dialog_positive).performClick()
        assertTrue(Screens.toastSaid(R.string.titleNotEmpty))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        input.setText("Budget meeting")
        dialogButton(R.id.dialog_positive).performClick()
        AppRunner.idle(1)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertRows(listOf("2026-03", "Budget meeting"), main)
        // The new name is stored as the digest, which the row shows in place of the title.
        assertEquals("Budget meeting", RecordFilesDao.getAll().single().digest)
    }

    @Test
    fun renameTwiceSortedByEditTime() {
        main()
        record(session("2026-02-05T10:00"), "2026-02-05T10:00", "Feb early")
        record(session("2026-02-20T10:00"), "2026-02-20T10:00", "Feb late")
        record(session("2026-03-02T10:00"), "2026-03-02T10:00", "March early")
        record(session("2026-03-20T10:00"), "2026-03-20T10:00", "March late")
        val main = restart()
        assertRows(listOf("2026-03", "March late", "March early", "2026-02", "Feb late", "Feb early"), main)
        fun rename(title: String, name: String) {
            row(main, title).findViewById<View>(R.id.edit_title_btn).performClick()
            ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.dialog_input).setText(name)
            dialogButton(R.id.dialog_positive).performClick()
            AppRunner.idle(1)
        }
        // Sorted by edit time (the default), a renamed recording goes to the top under this month.
        val month = java.text.SimpleDateFormat("yyyy-MM").format(java.util.Date())
        rename("March early", "Budget")
        // After March early moves up, the 2026-03 group keeps only March late.
        assertRows(listOf(month, "Budget", "2026-03", "March late", "2026-02", "Feb late", "Feb early"), main)
        // The list takes one tap a second (it drops quicker ones).
        Thread.sleep(1100)
        // Plans goes above Budget because it was edited later, and 2026-02 is left with Feb early.
        rename("Feb late", "Plans")
        AppRunner.screenshot(main, File("target/screens/list-renamed.png"))
        assertRows(listOf(month, "Plans", "Budget", "2026-03", "March late", "2026-02", "Feb early"), main)
    }

    /** A sync cache row of [file], with its cache folder. */
    private fun cache(file: RecordFiles) {
        // syncProgress is equal to fileSize, 8000 each.
        val cache = RecordCacheFiles(key = file.key, sessionId = file.sessionId, sn = file.sn, fileSize = 8000, syncProgress = 8000)
        File(cache.fileDirPath).mkdirs()
        assertTrue(RecordFilesDao.saveCacheFile(cache))
    }

    /**
     * A recording counts as gone only when its three files, its cache rows and its record rows are
     * all missing for this session and sn.
     */
    private fun gone(file: RecordFiles) = listOf(file.filePath, file.sttDetailPath, file.audioDbPath).none { File(it).exists() } &&
        RecordFilesDao.findCacheBySession(file.sessionId, file.sn).isEmpty() && RecordFilesDao.findBySession(file.sessionId, file.sn).isEmpty()

    @Test
    fun deleteOneThenSeveral() {
        main()
        val files = listOf("One", "Two", "Three").mapIndexed { i, title ->
            record(session("2026-03-0${i + 1}T10:00"), "2026-03-0${i + 1}T10:00", title).also { cache(it) }
        }
        val main = restart()
        row(main, "Two").findViewById<View>(R.id.delete_btn).performClick()
        // Deleting asks for confirmation first.
        assertTrue(Screens.dialogSays(R.string.ensureDelete))
        dialogButton(R.id.dialog_positive).performClick()
        AppRunner.idle(1)
        assertRows(listOf("2026-03", "Three", "One"), main)
        assertTrue(gone(files[1]))
        // The other recordings keep their files and rows.
        assertFalse(gone(files[0]))

        menu(main).findViewById<View>(R.id.multiple_op).performClick()
        AppRunner.idle(1)
        row(main, "Three").findViewById<View>(R.id.item_content_layout).performClick()
        row(main, "One").findViewById<View>(R.id.item_content_layout).performClick()
        // The main screen's own delete_btn removes the selection, after the same confirmation.
        main.findViewById<View>(R.id.delete_btn).performClick()
        dialogButton(R.id.dialog_positive).performClick()
        AppRunner.idle(1)
        assertRows(listOf<String>(), main)
        assertTrue(gone(files[0]) && gone(files[2]))
        assertTrue(main.findViewById<View>(R.id.backgroundView).isShown)
        // Multi-select mode ends after the delete.
        assertFalse(main.findViewById<View>(R.id.multiple_op_layout).isShown)
    }

    /** The titles the search page lists; none while it shows the history instead. */
    private fun results(main: Activity) = (shown(main.window.decorView, R.id.search_result_list) as RecyclerView?)
        ?.let { list -> rows(main, list).filter { !it.startsWith("20") } } ?: listOf()

    private fun assertResults(expected: List<String>, main: Activity) {
        // Waits first, then asserts, as assertRows does.
        AppRunner.until { results(main) == expected }
        assertEquals(expected, results(main))
    }

    private fun search(main: Activity, word: String) {
        (view(main, R.id.search_view) as SearchView).setQuery(word, true)
        // Waits up to 15 s for any shown dialog to close before the results are read.
        AppRunner.until { ShadowDialog.getLatestDialog()?.isShowing != true }
        AppRunner.idle(1)
    }

    /** Picks a date range in the search page's picker, as a user sets its two date pickers. */
    private fun pickDates(main: Activity, from: LocalDate, to: LocalDate) {
        // After a search the switcher offers cancel; cancel brings the date button back.
        if (shown(main.window.decorView, R.id.date_select) == null) view(main, R.id.cancel_btn).performClick()
        view(main, R.id.date_select).performClick()
        AppRunner.idle(1)
        // The date range picker is a dialog fragment tagged dpd. It holds an AlertDialog whose two
        // DatePickers are found by walking its views.
        val picker = (main as FragmentActivity).supportFragmentManager.findFragmentByTag("dpd") as DialogFragment
        val dialog = picker.dialog as AlertDialog
        val pickers = mutableListOf<DatePicker>()
        fun collect(v: View) { if (v is DatePicker) pickers.add(v) else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) } }
        collect(dialog.window!!.decorView)
        AppRunner.screenshot(dialog.window!!.decorView, File("target/screens/date-range.png"))
        // DatePicker months count from 0, so March is set as 2.
        pickers[0].updateDate(from.year, from.monthValue - 1, from.dayOfMonth)
        pickers[1].updateDate(to.year, to.monthValue - 1, to.dayOfMonth)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppRunner.until { ShadowDialog.getLatestDialog()?.isShowing != true }
        AppRunner.idle(1)
    }

    @Test
    fun search() {
        // A zone ahead of UTC: the pen's sessionIds are local wall-clock times.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        main()
        // The transcripts differ from the titles, so a search for holiday can only match Late call
        // through its transcript.
        record(session("2026-03-01T10:00"), "2026-03-01T10:00", "Budget", transcript = "the budget for next year")
        record(session("2026-03-05T23:30"), "2026-03-05T23:30", "Late call", transcript = "holiday plans")
        record(session("2026-03-06T00:30"), "2026-03-06T00:30", "Early call", transcript = "team news")
        var main = restart()
        tab(main, 1)
        search(main, "holiday")
        AppRunner.screenshot(main, File("target/screens/search.png"))
        assertResults(listOf("Late call"), main)
        search(main, "nothing like this")
        assertResults(listOf<String>(), main)
        // Each search adds its word to the history that the restart below lists.
        for (word in listOf("budget", "plans", "next year", "team news")) search(main, word)

        // Late call at 23:30 on the 5th must be read as wall-clock time. Read as a UTC instant and
        // shown in Shanghai time, it would fall at 07:30 on the 6th and drop out of this range.
        pickDates(main, LocalDate.of(2026, 3, 5), LocalDate.of(2026, 3, 5))
        assertResults(listOf("Late call"), main)
        // The searchTip string is formatted with a count of 1 result.
        assertTrue(view(main, R.id.search_tip_text).let { it is TextView && it.text == main.getString(R.string.searchTip, 1) })
        pickDates(main, LocalDate.of(2025, 1, 1), LocalDate.of(2025, 1, 31))
        AppRunner.screenshot(main, File("target/screens/search-none.png"))
        // A month with no recordings gives no results and shows the empty search background.
        assertResults(listOf<String>(), main)
        assertTrue(view(main, R.id.backgroundSearchView).isShown)

        main = restart()
        tab(main, 1)
        AppRunner.screenshot(main, File("target/screens/search-history.png"))
        val history = view(main, R.id.log_view) as ViewGroup
        val tags = (0 until history.childCount).map { history.getChildAt(it) }
        // The history lists the words in the order they were searched, oldest first.
        assertEquals(listOf("holiday", "nothing like this", "budget", "plans", "next year", "team news"), tags.map { (it as TextView).text.toString() })
        // Six tags wrap into rows on a 360 dp screen: each shows whole, where a finger can reach it.
        val rect = android.graphics.Rect()
        for (tag in tags) assertTrue((tag as TextView).text.toString(), tag.getGlobalVisibleRect(rect) && rect.width() == tag.width && rect.height() == tag.height)
        // The sixth tag, team news, runs its search again and finds Early call.
        tags[5].performClick()
        assertResults(listOf("Early call"), main)
    }

    @Test
    fun mineTab() {
        var main = main()
        tab(main, 4)
        AppRunner.screenshot(main, File("target/screens/mine.png"))
        // The mine tab shows the phone number as the user name.
        assertEquals(phone, (view(main, R.id.tv_username) as TextView).text.toString())
        for ((item, screen) in listOf(R.id.personal_info to PersonalInfoActivity::class.java, R.id.normal_settings to CommonSettingsActivity::class.java,
                R.id.help_feedback to FeedbackActivity::class.java)) {
            view(main, item).performClick()
            // For each item, only the started intent is checked.
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        view(main, R.id.pen_manager).performClick()
        // pen_manager asks for confirmation first, and confirming it starts the scan screen.
        dialogButton(R.id.dialog_positive).performClick()
        assertEquals(BleScanActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}

package com.torsatec.record.pen

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.db.RecordFilesDao
import com.torsatec.record.pen.Screens.logIn
import com.torsatec.record.pen.core.bean.db.RecordFiles
import com.torsatec.recordpen.ui.activity.MainActivity
import com.torsatec.recordpen.ui.activity.SyncRecordActivity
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
import java.time.LocalDateTime
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class RecordListTest {
    private val server = TestServer()
    private val phone = "13800138000"

    @After
    fun stop() = server.stop()

    /** Logs a new account in and returns the main screen. */
    private fun main(): Activity {
        server.account(phone, "secret1")
        return AppRunner.next(logIn(phone, "secret1")) as MainActivity
    }

    private fun millis(time: String) = LocalDateTime.parse(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /** A synced recording as the app keeps it: its row, its audio and transcript files. */
    private fun record(session: Long, edited: String, title: String, location: String = ""): RecordFiles {
        val file = RecordFiles(key = "PEN1$session", sessionId = session, sn = "PEN1", title = title, location = location,
            editTime = millis(edited), fileSize = 8000)
        for (path in listOf(file.filePath, file.sttDetailPath, file.audioDbPath)) File(path).apply { parentFile!!.mkdirs(); writeText("x") }
        assertTrue(RecordFilesDao.save(file, false))
        return file
    }

    private fun list(main: Activity) = main.findViewById<RecyclerView>(R.id.recycler_view)

    /** What the list shows, row by row: a month header's text or a recording's title. */
    private fun rows(main: Activity): List<String> {
        val list = list(main)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            (row.findViewById<TextView>(R.id.tv_title) ?: row as TextView).text.toString()
        }
    }

    @Test
    fun listByMonthNewestFirst() {
        val empty = main()
        AppRunner.screenshot(empty, File("target/screens/list-empty.png"))
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.backgroundView).visibility)
        record(1, "2026-02-05T09:00", "Feb talk")
        record(2, "2026-03-20T18:30", "March late", "Berlin")
        record(3, "2026-03-02T08:15", "March early")
        val main = AppRunner.start()
        assertTrue(main is MainActivity)
        AppRunner.idle(2)
        AppRunner.screenshot(main, File("target/screens/list.png"))
        assertEquals(listOf("2026-03", "March late", "March early", "2026-02", "Feb talk"), rows(main))
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.backgroundView).visibility)
        assertTrue(main.findViewById<View>(R.id.navigation_btn).isShown)
        list(main).getChildAt(1).findViewById<View>(R.id.item_content_layout).performClick()
        assertEquals(SyncRecordActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}

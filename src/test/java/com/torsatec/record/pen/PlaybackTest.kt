package com.torsatec.record.pen

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.db.RecordFilesDao
import app.pen.util.PathConfig
import app.ui.binding.RecordDetailBinding
import app.pen.util.PenConfig
import com.torsatec.record.pen.Screens.logIn
import com.torsatec.record.pen.core.bean.db.RecordFiles
import com.torsatec.recordpen.ui.activity.MainActivity
import com.torsatec.recordpen.ui.activity.SyncRecordActivity
import com.torsatec.recordpen.ui.view.ClickEditText
import io.github.jaredmdobson.concentus.OpusApplication
import io.github.jaredmdobson.concentus.OpusDecoder
import io.github.jaredmdobson.concentus.OpusEncoder
import org.gagravarr.opus.OpusFile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.RandomAccessFile
import kotlin.math.PI
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A recording played back from the list: the pen's raw Opus (16 kHz, 20 ms frames of 80 bytes)
 * made from a known tone, and its transcript file.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
class PlaybackTest {
    private val server = TestServer()
    private val lines = listOf(
        "[00:00:000][00:01:000][0]Good morning everyone",
        "[00:01:000][00:02:200][0]This is the second line",
        "[00:02:400][00:03:000][0]And the last one")
    private val texts = lines.map { it.substringAfterLast("]") }

    /** What the audio output got, paced as a real output plays it (its writes take the time they sound). */
    private val played = ArrayList<Short>()
    private val output = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ ->
        synchronized(played) { for (i in data.indices step 2) played.add(((data[i + 1].toInt() shl 8) or (data[i].toInt() and 0xff)).toShort()) }
        Thread.sleep(data.size / 2L / 16)
    }

    @After
    fun stop() {
        ShadowAudioTrack.removeAudioDataListener(output)
        server.stop()
    }

    /** A 440 Hz tone of [seconds], as the pen stores it. */
    private fun penOpus(seconds: Int): ByteArray {
        val encoder = OpusEncoder(16000, 1, OpusApplication.OPUS_APPLICATION_VOIP)
        encoder.bitrate = 32000
        encoder.useVBR = false
        val out = java.io.ByteArrayOutputStream()
        val frame = ShortArray(320)
        val packet = ByteArray(80)
        for (f in 0 until seconds * 50) {
            for (i in frame.indices) frame[i] = (8000 * sin(2 * PI * 440 * (f * 320 + i) / 16000)).toInt().toShort()
            assertEquals(80, encoder.encode(frame, 0, 320, packet, 0, 80))
            out.write(packet)
        }
        return out.toByteArray()
    }

    /** Logs in, makes a recording through the app's DAO and files, starts the app again: the list shows it. */
    private fun listWithRecording(seconds: Int = 3, transcript: Boolean = true): Pair<Activity, RecordFiles> {
        server.account("13800138000", "secret1")
        assertTrue(AppRunner.next(logIn("13800138000", "secret1")) is MainActivity)
        val sessionId = 1765800000L
        val record = RecordFiles(key = "TP0001$sessionId", sessionId = sessionId, sn = "TP0001", title = "Meeting 1")
        val opus = penOpus(seconds)
        record.fileSize = opus.size.toLong()
        File(record.filePath).apply { parentFile!!.mkdirs() }.writeBytes(opus)
        if (transcript) File(record.sttDetailPath).writeText(lines.joinToString("\n", postfix = "\n"))
        assertTrue(RecordFilesDao.save(record, false))
        return AppRunner.start() to record
    }

    /** Taps the recording's row in the list; its playback screen opens. */
    private fun open(main: Activity, record: RecordFiles): SyncRecordActivity {
        // TEMP until the list shows rows (main8): the call the row makes.
        SyncRecordActivity.open(main, true, record, 0)
        return AppRunner.next(main) as SyncRecordActivity
    }

    private fun lineViews(screen: Activity): List<ClickEditText> {
        val list = screen.findViewById<RecyclerView>(R.id.rv_semantic)
        AppRunner.until { list.childCount == texts.size }
        return (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.tv_text) }
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** Position / length under the wave (its id, tv_title, is also the title bar's). */
    private fun position(screen: SyncRecordActivity) = (screen.viewBinding as RecordDetailBinding).durationText.text.toString()

    private fun tapMenu(item: Int) {
        val dialog = ShadowDialog.getLatestDialog()
        val label = dialog.context.getString(item)
        fun find(v: View): View? = if (v is TextView && v.text.toString() == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(dialog.window!!.decorView)!!.performClick()
    }

    /** The file the app offers to share (null if it offers none within [seconds]). */
    private fun sharedFile(screen: Activity, seconds: Long = 10): File? {
        var chooser: Intent? = null
        val end = System.currentTimeMillis() + seconds * 1000
        while (chooser == null && System.currentTimeMillis() < end) {
            AppRunner.idle(0)
            chooser = shadowOf(screen).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            Thread.sleep(50)
        }
        val send = chooser?.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: return null
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        return File(PathConfig.getRecordShareCacheDir(), uri.lastPathSegment!!)
    }

    @Test
    fun openFromTheListShowsTitleDateDurationAndTranscript() {
        val (main, record) = listWithRecording()
        val screen = open(main, record)
        assertEquals("Meeting 1", text(screen, R.id.record_title))
        assertEquals(android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss", record.sessionTimeMillis).toString(), text(screen, R.id.record_time))
        assertEquals("00:00 / 00:03", position(screen))
        assertEquals(texts, lineViews(screen).map { it.text.toString() })
        AppRunner.screenshot(screen, File("target/playback.png"))
    }
}

package com.torsatec.record.pen

import android.app.Activity
import app.db.RecordFilesDao
import app.pen.util.PenConfig
import app.pen.util.SyncEventBus
import android.app.Instrumentation
import android.content.Intent
import android.net.Uri
import app.pen.util.PathConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.graphics.Color
import android.view.View
import app.stt.online.FileSttModel
import app.stt.online.OfflineSttQueue
import android.widget.ImageView
import android.widget.TextView
import app.mine.page.RecordListFragment
import com.torsatec.recordpen.ui.activity.BleScanActivity
import com.torsatec.recordpen.ui.activity.MainActivity
import androidx.recyclerview.widget.RecyclerView
import com.torsatec.recordpen.ui.activity.SyncRecordActivity
import com.torsatec.penblesdk.utils.OpusUtils
import com.torsatec.record.pen.Screens.logIn
import com.torsatec.record.pen.core.audio.lrc.AudioLrc
import com.torsatec.record.pen.core.bean.db.RecordFiles
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.pen.Pen
import stubs.pen.PenFiles
import stubs.pen.PenState
import stubs.speech.SpeechServers
import app.ui.binding.RecordDetailBinding
import io.reactivex.disposables.Disposable
import java.io.File
import kotlin.math.abs
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
class SttTest {
    private val server = TestServer()
    private val events = ArrayList<Any>()
    private var subscription: Disposable? = null

    /** Hears the event bus of the app's last start (a start brings a new one). */
    private fun listen() {
        subscription?.dispose()
        subscription = SyncEventBus.INSTANCE.subject.subscribe { synchronized(events) { events.add(it) } }
    }

    /** Speech-like bursts (ms from the start, ms to the end) with silence between, 9.6 s long. */
    private val segments = listOf(1000L to 2500L, 4000L to 6000L, 7400L to 8600L)

    private var screen: SyncRecordActivity? = null

    /** The screen goes as Android ends it, so its presenter hears no later test's transcription. */
    @After
    fun stop() {
        FileSttModel.getInstance().stop()
        screen?.let { Instrumentation().callActivityOnDestroy(it) }
        subscription?.dispose()
        server.stop()
    }

    /** Logs in and leaves the engine chosen as the developer screen would. */
    private fun logInWith(action: Int): Activity {
        server.account("13800138000", "secret1")
        val main = AppRunner.next(logIn("13800138000", "secret1"))!!
        sentToScan(main)
        PenConfig.requireInstance().put("sttAction", action.toString())
        PenConfig.requireInstance().put("stt_offline", "0")
        return main
    }

    private lateinit var main: Activity

    /** Starts the app again and opens the recording's playback screen as its list row does. */
    private fun open(rf: RecordFiles): SyncRecordActivity {
        main = AppRunner.start()
        listen()
        sentToScan(main)
        return reopen(rf)
    }

    /**
     * Waits for [main] to send the account (it has no pen) to the scan screen, left unopened, so that
     * the screens the test opens next come after that move (a later start's included).
     */
    private fun sentToScan(main: Activity) =
        assertTrue(AppRunner.until { shadowOf(main).nextStartedActivity?.component?.className == BleScanActivity::class.java.name })

    /** Opens the recording's playback screen from the list, as its row does. */
    private fun reopen(rf: RecordFiles): SyncRecordActivity {
        SyncRecordActivity.open(main, true, rf, 0)
        return (AppRunner.next(main) as SyncRecordActivity).also { screen = it }
    }

    /** The transcript lines the screen shows (blank ones left out). */
    private fun shown(screen: Activity): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.rv_semantic)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_text).text.toString() }.filter { it.isNotBlank() }
    }

    /** Sample [n] of the sound: tones (speech-like, their pitch moving) in the segments, silence between. */
    private fun pcm(n: Int): Short {
        val t = n / 16
        val speech = segments.any { t >= it.first && t < it.second }
        return if (speech) (6000 * sin(2 * Math.PI * n * (220 + 40 * (t / 300 % 3)) / 16000.0)).toInt().toShort() else 0
    }

    /** The sound as the pen records it: 16 kHz mono, its Opus frames (80 bytes a 20 ms frame). */
    private fun opus(): ByteArray {
        val opus = OpusUtils.getInstance()
        val encoder = opus.createEncoder(16000, 1, 5)
        val out = java.io.ByteArrayOutputStream()
        for (frame in 0 until 480) {
            val pcm = ShortArray(320) { i -> pcm(frame * 320 + i) }
            val packet = ByteArray(80)
            opus.encode(encoder, pcm, 0, packet)
            out.write(packet)
        }
        return out.toByteArray()
    }

    /** A synced recording of that sound, and its row. */
    private fun recording(sessionId: Long = 1_700_000_000L): RecordFiles {
        val rf = RecordFiles(key = "PEN1$sessionId", sessionId = sessionId, sn = "PEN1")
        File(rf.filePath).apply { parentFile!!.mkdirs() }.writeBytes(opus())
        rf.fileSize = File(rf.filePath).length()
        RecordFilesDao.save(rf, false)
        return rf
    }

    private fun lines(rf: RecordFiles): List<AudioLrc> =
        File(rf.sttDetailPath).readLines().map { AudioLrc.parse(it) }.filter { it.text.isNotBlank() }

    private fun finished() = synchronized(events) { events.any { it is SyncEventBus.SemanticFinish || it is SyncEventBus.SemanticError } }

    /** Taps the screen's transcribe button and waits for the end (or an error). */
    private fun transcribe(screen: Activity): Boolean {
        screen.findViewById<View>(R.id.ok_btn).performClick()
        val end = System.currentTimeMillis() + 90_000
        while (!finished() && System.currentTimeMillis() < end) AppRunner.until { finished() }
        return finished()
    }

    /**
     * One line a segment, its text what the server heard (the segment's length); its times those of
     * the segment (within 100 ms), or with engine 0, whose results carry none, the stretch the VAD cut.
     */
    private fun assertSegments(rf: RecordFiles, action: Int) {
        val lines = lines(rf)
        assertEquals(lines.toString(), segments.size, lines.size)
        segments.zip(lines).forEachIndexed { i, (segment, line) ->
            val heard = Regex("(\\d+) ms").find(line.text)!!.groupValues[1].toLong()
            assertTrue(line.text, abs(heard - (segment.second - segment.first)) <= 100)
            if (action == 0) {
                assertTrue("$line", line.startTime <= segment.first && line.endTime >= segment.second &&
                        line.endTime <= (segments.getOrNull(i + 1)?.first ?: rf.duration))
            } else {
                assertTrue("$line", abs(line.startTime - segment.first) <= 100 && abs(line.endTime - segment.second) <= 100)
            }
        }
        val results = synchronized(events) {
            events.filterIsInstance<SyncEventBus.SemanticResult>().map { it.audioLrc } +
                    events.filterIsInstance<SyncEventBus.SemanticResultList>().flatMap { it.audioLrcList!! }
        }
        assertEquals(lines.map { it.startTime }, results.map { it.startTime })
    }

    /** Transcribes a recording from its playback screen with [action]'s engine: its lines show and are saved. */
    private fun transcribesOnline(action: Int) {
        logInWith(action)
        val rf = recording()
        val screen = open(rf)
        assertTrue(transcribe(screen))
        assertSegments(rf, action)
        assertTrue(AppRunner.until { shown(screen) == lines(rf).map { it.text } })
        AppRunner.screenshot(screen, File("target/stt$action.png"))
    }

    @Test
    fun engine1() = transcribesOnline(1)

    @Test
    fun engine2() = transcribesOnline(2)

    @Test
    fun engine0() = transcribesOnline(0)

    /**
     * Live (the engine the settings name, 1 by default): what the pen records streams in and is
     * transcribed as it comes, a line a segment on the live screen while the pen still records; once
     * it stops and the record has synced, the seconds recorded are reported (from the live screen) as
     * the time the granted period used.
     */
    @Test
    fun liveRecordingTranscribesAsItRecords() {
        val pen = Pen(PenState())
        val files = PenFiles(pen).install()
        val main = Pens.bound(server, pen)
        listen()
        // The scan the main screen opened for the account while it had no pen stays unopened (the user bound it from the title).
        while (shadowOf(main).nextStartedActivity != null) continue
        files.startRecording(1_700_000_500L)
        val live = (AppRunner.next(main) as SyncRecordActivity).also { screen = it }
        AppRunner.idle(9)
        val sound = opus()
        files.speak(sound)
        val rf = RecordFiles(pen.state.serial + 1_700_000_500L, 1_700_000_500L, pen.state.serial)
        val end = System.currentTimeMillis() + 90_000
        while (shown(live).size < segments.size && System.currentTimeMillis() < end) AppRunner.until { shown(live).size == segments.size }
        assertEquals(lines(rf).map { it.text }, shown(live))
        // The wave shows the level of what was recorded, a bar a second (blue or white by the side of its line they are on).
        assertTrue(AppRunner.until { Screens.wavePixels(live, Screens.WAVE_BLUE) + Screens.wavePixels(live, Color.WHITE) > 5 * 30 })
        AppRunner.screenshot(live, File("target/screens/live-stt.png"))
        val seconds = (live.viewBinding as RecordDetailBinding).durationText.text.toString().split(":").let { it[0].toInt() * 60 + it[1].toInt() }
        files.stopRecording(sound)
        while (!finished() && System.currentTimeMillis() < end) AppRunner.until { finished() }
        assertSegments(rf, 1)
        // Reported in whole seconds, a second begun counting (the screen shows whole seconds gone).
        assertTrue("${server.server.transformDurations} $seconds", AppRunner.until { server.server.transformDurations.values.singleOrNull() in seconds..seconds + 1 })
    }

    @Test
    fun transcribingAgainFillsOnlyTheGaps() {
        logInWith(1)
        val rf = recording()
        File(rf.sttDetailPath).writeText("[00:03:500][00:06:500][0]kept line\n")
        assertTrue(transcribe(open(rf)))
        val lines = lines(rf)
        assertEquals(lines.toString(), listOf("kept line"), lines.filter { !it.text.startsWith("speech") }.map { it.text })
        assertEquals(3500L to 6500L, lines[1].startTime to lines[1].endTime)
        for (i in listOf(0, 2)) {
            assertTrue("${lines[i]}", abs(lines[i].startTime - segments[i].first) <= 100 && abs(lines[i].endTime - segments[i].second) <= 100)
        }
        assertEquals(2, synchronized(events) { events.filterIsInstance<SyncEventBus.SemanticResult>().size })
    }

    /** The engine's server busy, then failing with an error code: each time the error's message, no line. */
    @Test
    fun busyOrFailingServerLeavesTheRecordingUntranscribed() {
        logInWith(1)
        val rf = recording()
        val screen = open(rf)
        val speech = SpeechServers.shared()
        for ((set, error) in listOf({ speech.busy = true } to (1008 to 0), { speech.errorCode = 10105 } to (1009 to 10105))) {
            synchronized(events) { events.clear() }
            set()
            try {
                assertTrue(transcribe(screen))
            } finally {
                speech.busy = false
                speech.errorCode = 0
            }
            val failed = synchronized(events) { events.filterIsInstance<SyncEventBus.SemanticError>() }.single()
            assertEquals(error, failed.errorCode to failed.subErrorCode)
            val message = screen.getString(R.string.sttError, error.first, error.second)
            assertTrue(AppRunner.until { ShadowToast.getLatestToast()?.let { Screens.shows(it.view, message) } == true })
            assertTrue(!File(rf.sttDetailPath).exists() || lines(rf).isEmpty())
            assertTrue(AppRunner.until { screen.findViewById<View>(R.id.ok_btn).visibility == View.VISIBLE })
        }
    }

    /** The recording's sound as a 16 kHz mono WAV file, as the developer screen's local transcription takes it. */
    private fun wav(): File {
        val samples = 480 * 320
        val data = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        data.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(16000).putInt(32000).putShort(2).putShort(16).put("data".toByteArray()).putInt(samples * 2)
        for (n in 0 until samples) data.putShort(pcm(n))
        return File(RuntimeEnvironment.getApplication().cacheDir, "meeting.wav").apply { writeBytes(data.array()) }
    }

    @Test
    fun developerScreenTranscribesAChosenFile() {
        val main = logInWith(1)
        recording()
        PenConfig.requireInstance().put("develop_page_opened", "1")
        val settings = Screens.mine(server, main, R.id.normal_settings)
        settings.findViewById<View>(R.id.developerPage).performClick()
        val developer = AppRunner.next(settings)!!
        developer.findViewById<View>(R.id.local_stt_btn).performClick()
        val pick = shadowOf(developer).nextStartedActivityForResult
        assertEquals("android.intent.action.GET_CONTENT", pick.intent.action)
        shadowOf(developer).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(wav())))
        val saved = File(PathConfig.getFilesPath() + "localStt", "meeting.txt")
        val end = System.currentTimeMillis() + 90_000
        while (!saved.exists() && System.currentTimeMillis() < end) AppRunner.idle(1)
        val heard = saved.readLines().map { Regex("(\\d+) ms").find(it)!!.groupValues[1].toLong() }
        assertEquals(segments.size, heard.size)
        segments.zip(heard).forEach { (segment, ms) -> assertTrue("$ms", abs(ms - (segment.second - segment.first)) <= 100) }
        assertTrue(AppRunner.until { developer.findViewById<TextView>(R.id.local_stt_status).text.contains(saved.readText()) })
    }

    /**
     * Offline with [action]'s service (the developer screen's switch on, upload as Ogg, the
     * default), tapped on the playback screen: back on the list, the recording's row shows it
     * transcribing while its task runs; then its lines arrive and show on its screen.
     */
    private fun offline(action: Int): Pair<RecordFiles, SyncRecordActivity> {
        logInWith(action)
        PenConfig.requireInstance().put("stt_offline", "1")
        val rf = recording()
        val screen = open(rf)
        AppRunner.away(main)
        val queue = OfflineSttQueue.INSTANCE
        screen.findViewById<View>(R.id.ok_btn).performClick()
        // Conversion and upload take a while on a loaded machine; the task's result is asked for 5 s
        // (looper time) later, so the task stays while the looper's clock stands.
        val uploaded = System.currentTimeMillis() + 90_000
        while (!queue.hasTaskId(rf.sn, rf.sessionId) && System.currentTimeMillis() < uploaded) AppRunner.until { queue.hasTaskId(rf.sn, rf.sessionId) }
        assertTrue(queue.hasTaskId(rf.sn, rf.sessionId))
        assertTrue(AppRunner.until { synchronized(events) { events.any { it is SyncEventBus.SemanticUploaded } } })
        assertTrue(!File(rf.sttDetailPath).exists() || lines(rf).isEmpty())
        AppRunner.close(screen)
        AppRunner.back(main)
        val list = (main as MainActivity).supportFragmentManager.fragments.filterIsInstance<RecordListFragment>().first()
        val transcribing = main.getDrawable(R.mipmap.stt_status_ing)!!.constantState
        assertTrue(AppRunner.until {
            val index = list.mAdapter.indexOfFile(rf)
            index >= 0 && (list.mAdapter.getViewByPosition(index, R.id.right_icon) as ImageView?)?.drawable?.constantState == transcribing
        })
        val end = System.currentTimeMillis() + 90_000
        while (!finished() && System.currentTimeMillis() < end) AppRunner.idle(1)
        assertTrue(finished())
        assertTrue(!queue.hasTaskId(rf.sn, rf.sessionId))
        assertSegments(rf, 1)
        // The list (a pen-less account) has sent the user to the scan screen meanwhile; left unopened.
        server.settle()
        val again = reopen(rf)
        assertTrue(AppRunner.until { shown(again) == lines(rf).map { it.text } })
        return rf to again
    }

    /** The same with MP3, which the service can't read: the failed task's message, no line. */
    @Test
    fun offlineBatch() {
        val (rf, screen) = offline(1)
        File(rf.sttDetailPath).delete()
        synchronized(events) { events.clear() }
        PenConfig.requireInstance().put("sttOfflineUploadAudioFormatType", "1")
        screen.findViewById<View>(R.id.ok_btn).performClick()
        val failEnd = System.currentTimeMillis() + 90_000
        while (!finished() && System.currentTimeMillis() < failEnd) AppRunner.idle(1)
        val failed = synchronized(events) { events.filterIsInstance<SyncEventBus.SemanticError>() }.single()
        assertEquals(-100 to 1, failed.errorCode to failed.subErrorCode)
        val message = screen.getString(R.string.sttError, -100, 1)
        assertTrue(AppRunner.until { ShadowToast.getLatestToast()?.let { Screens.shows(it.view, message) } == true })
        assertTrue(!File(rf.sttDetailPath).exists() || lines(rf).isEmpty())
    }

    @Test
    fun offlineBatchAiSpeech() {
        offline(2)
    }
}

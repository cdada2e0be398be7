/*
 * Tests playback of a recording opened from the main list, with no pen involved: recordings are
 * stored straight through RecordFilesDao with Opus bytes encoded here from a 440 Hz tone and an
 * optional transcript file. Each test logs in through meeting(), which makes "Meeting 1", then
 * opens a recording with open() and drives the playback screen's views. The audio output, the
 * statistics row, the transcript file, the clipboard and the shared files are then checked against
 * numbers that follow from the tone. An AudioTrack listener, when a test adds it, records every
 * sample written and paces the writes at 16 kHz, so positions and counts advance in real time.
 */
package com.torsatec.record.pen

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.db.RecordFilesDao
import app.db.adapter.AppStatistics as AppStatisticsDB
import app.pen.util.getDateStamp
import app.stats.Analytics
import com.google.gson.Gson
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.torsatec.record.pen.core.statistics.AppStatistics
import app.pen.util.PathConfig
import app.pen.util.lineSeparator
import app.ui.binding.RecordDetailBinding
import app.pen.util.PenConfig
import com.torsatec.record.pen.Screens.logIn
import com.torsatec.record.pen.core.audio.lrc.AudioLrc
import com.torsatec.record.pen.core.bean.db.RecordFiles
import com.torsatec.recordpen.ui.activity.MainActivity
import com.torsatec.recordpen.ui.activity.SelectLocationActivity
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
import stubs.server.MemberServer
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
    /**
     * The stub server is shared by every helper and stopped after each test.
     */
    private val server = TestServer()
    /**
     * Each line is [start][end][0]text with mm:ss:mmm times; the starts (0, 1000 and 2400 ms) are
     * what the edit test expects to survive a rewrite.
     */
    private val lines = listOf(
        "[00:00:000][00:01:000][0]Good morning everyone",
        "[00:01:000][00:02:200][0]This is the second line",
        "[00:02:400][00:03:000][0]And the last one")
    /**
     * The text after the last bracket, which is what each transcript row on the screen shows.
     */
    private val texts = lines.map { it.substringAfterLast("]") }

    /** What the audio output got, paced as a real output plays it (its writes take the time they sound). */
    private val played = ArrayList<Short>()
    /**
     * Each sample is two little-endian bytes: low byte 0x10, high byte 0x02 give 0x0210 = 528,
     * with the low byte masked so that its sign does not spread.
     */
    private val output = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ ->
        synchronized(played) { for (i in data.indices step 2) played.add(((data[i + 1].toInt() shl 8) or (data[i].toInt() and 0xff)).toShort()) }
        // The sleep is data.size / 2 samples / 16 per ms: a 640-byte write is 320 samples, which
        // sleeps 20 ms, as long as it sounds at 16 kHz.
        Thread.sleep(data.size / 2L / 16)
    }

    @After
    fun stop() {
        // The listener is registered on ShadowAudioTrack itself rather than on one track, so it
        // has to be removed or it would keep collecting in later tests.
        ShadowAudioTrack.removeAudioDataListener(output)
        server.stop()
    }

    /** A 440 Hz tone of [seconds], as the pen stores it. */
    private fun penOpus(seconds: Int): ByteArray {
        val encoder = OpusEncoder(16000, 1, OpusApplication.OPUS_APPLICATION_VOIP)
        // At a constant 32 kbit/s, each 20 ms frame is 32000 / 8 / 50 = 80 bytes, which gives the
        // fixed packet size the encode call is asserted to fill.
        encoder.bitrate = 32000
        encoder.useVBR = false
        val out = java.io.ByteArrayOutputStream()
        // 320 samples are 20 ms at 16 kHz; seconds × 50 frames gives the length, so 3 s is 150
        // frames, 12000 bytes and 48000 samples.
        val frame = ShortArray(320)
        val packet = ByteArray(80)
        for (f in 0 until seconds * 50) {
            // The phase runs on across frames (f × 320 + i), so the tone has no break at frame
            // edges; an amplitude of 8000 gives the RMS of about 5657 that the play test checks.
            for (i in frame.indices) frame[i] = (8000 * sin(2 * PI * 440 * (f * 320 + i) / 16000)).toInt().toShort()
            assertEquals(80, encoder.encode(frame, 0, 320, packet, 0, 80))
            out.write(packet)
        }
        return out.toByteArray()
    }

    /** Logs in and makes the recording "Meeting 1" (3 s, with its transcript) through the app's DAO and files. */
    private fun meeting(): RecordFiles {
        server.account("13800138000", "secret1")
        assertTrue(AppRunner.next(logIn("13800138000", "secret1")) is MainActivity)
        // Lets the main screen's requests to the server finish before the recording is added
        // behind it.
        server.settle()
        // The transcript is written after the DAO save, at the path the record names, one line per
        // entry with a trailing newline.
        return recording(1765800000L, 3, "Meeting 1").also { File(it.sttDetailPath).writeText(lines.joinToString("\n", postfix = "\n")) }
    }

    private fun recording(sessionId: Long, seconds: Int, title: String, enhance: Boolean = false): RecordFiles {
        val record = RecordFiles(key = "TP0001$sessionId", sessionId = sessionId, sn = "TP0001", title = title, isAudioNoNsAgc = enhance)
        val opus = penOpus(seconds)
        // The stored size is the Opus byte count: 3 s gives 12000.
        record.fileSize = opus.size.toLong()
        File(record.filePath).apply { parentFile!!.mkdirs() }.writeBytes(opus)
        assertTrue(RecordFilesDao.save(record, false))
        return record
    }

    /** Starts the app (the login is kept) and taps the row of the recording [title] in its list; the playback screen opens. */
    private fun open(title: String): SyncRecordActivity {
        // No login is passed here; the account from meeting() is kept, so the app starts on the
        // main screen.
        val main = AppRunner.start() as MainActivity
        server.settle()
        val list = main.findViewById<RecyclerView>(R.id.recycler_view)
        // Only rows that are laid out are searched, so the row is polled for until the list has
        // bound it.
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tv_title)?.text == title }
        assertTrue(AppRunner.until { row() != null })
        row()!!.findViewById<View>(R.id.item_content_layout).performClick()
        return AppRunner.next(main) as SyncRecordActivity
    }

    private fun lineViews(screen: Activity): List<ClickEditText> {
        val list = screen.findViewById<RecyclerView>(R.id.rv_semantic)
        // Waits for all three transcript rows before reading them; the views are the editable text
        // of each row.
        AppRunner.until { list.childCount == texts.size }
        return (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.tv_text) }
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** Position / length under the wave (its id, tv_title, is also the title bar's). */
    private fun position(screen: SyncRecordActivity) = (screen.viewBinding as RecordDetailBinding).durationText.text.toString()

    private fun tapMenu(item: Int) {
        val dialog = ShadowDialog.getLatestDialog()
        val label = dialog.context.getString(item)
        // Depth-first search of the dialog's views for a TextView whose text is the menu item's
        // label.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(dialog.window!!.decorView)!!.performClick()
    }

    /** The file the app offers to share (null if it offers none within [seconds]); screens it starts on the way are passed by. */
    private fun sharedFile(screen: Activity, seconds: Long = 10): File? {
        var chooser: Intent? = null
        val end = System.currentTimeMillis() + seconds * 1000
        // Started activities are taken one by one and dropped until a chooser comes, so screens
        // started on the way, such as a progress one, are passed by.
        while (chooser?.action != Intent.ACTION_CHOOSER && System.currentTimeMillis() < end) {
            AppRunner.idle(0)
            chooser = shadowOf(screen).nextStartedActivity
            if (chooser == null) Thread.sleep(50)
        }
        // The chooser wraps the send intent, whose stream URI names the file; only its last
        // segment is used, resolved in the app's share cache.
        val send = chooser?.takeIf { it.action == Intent.ACTION_CHOOSER }?.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: return null
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        return File(PathConfig.getRecordShareCacheDir(), uri.lastPathSegment!!)
    }

    @Test
    fun openFromTheListShowsTitleDateDurationAndTranscript() {
        val record = meeting()
        val screen = open("Meeting 1")
        assertEquals("Meeting 1", text(screen, R.id.record_title))
        assertEquals(android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss", record.sessionTimeMillis).toString(), text(screen, R.id.record_time))
        // 3 s of Opus shows as 00:03 before any play.
        assertEquals("00:00 / 00:03", position(screen))
        assertEquals(texts, lineViews(screen).map { it.text.toString() })
        // The lines are in a readable size (the normal one of the settings).
        assertEquals(17f, lineViews(screen)[0].textSize / screen.resources.displayMetrics.scaledDensity, 0.5f)
        AppRunner.screenshot(screen, File("target/playback.png"))
    }

    /** The wave shows a bar a second of the recording (white ahead of the line), and they pass the line (blue) as it plays. */
    @Test
    fun playingDrawsTheWaveform() {
        meeting()
        val screen = open("Meeting 1")
        val white = Color.WHITE
        val blue = Screens.WAVE_BLUE
        // Over 3 × 30 pixels of white for the three bars of the 3 s recording; none are blue until
        // they are played.
        assertTrue(AppRunner.until { Screens.wavePixels(screen, white) > 3 * 30 })
        assertEquals(0, Screens.wavePixels(screen, blue))
        val play = screen.findViewById<View>(R.id.play_btn)
        play.performClick()
        // The play button is selected while playing and deselected at the end.
        assertTrue(AppRunner.until { !play.isSelected })
        assertEquals("00:03 / 00:03", position(screen))
        assertTrue(AppRunner.until { Screens.wavePixels(screen, blue) > 3 * 30 })
        assertEquals(0, Screens.wavePixels(screen, white))
        AppRunner.screenshot(screen, File("target/screens/playback-wave.png"))
    }

    /** Today's counters where the app keeps them (its database's statistics row). */
    private fun today() = SQLite.select().from(AppStatisticsDB::class.java).queryList()
        .firstOrNull { it.date == getDateStamp() }?.let { Gson().fromJson(it.statisticsJson, AppStatistics::class.java) }

    @Test
    fun theDaysCountersOfPlaysTappedLinesAndEdits() {
        meeting()
        // The order here matches the increments listed further down.
        fun AppStatistics.counts() = listOf(playCount, allPlayCount, paragraphPlayCount, editContentCount, recordInfoViewCount)
        val before = Analytics.getStatistics().counts()
        val screen = open("Meeting 1")
        // Opening the screen adds one recordInfoViewCount; waiting for it keeps that count apart
        // from the taps that follow.
        assertTrue(AppRunner.until { today()?.recordInfoViewCount == before[4] + 1 })
        val play = screen.findViewById<View>(R.id.play_btn)
        play.performClick()
        lineViews(screen)[2].performClick()
        assertTrue(AppRunner.until { !play.isSelected })
        // A tap on a line to edit it goes there too.
        val line = lineViews(screen)[1]
        line.performClick()
        line.setText("The second line, edited")
        line.clearFocus()
        val counted = listOf(1, 1, 2, 1, 1).zip(before) { n, was -> was + n }
        assertTrue("${today()?.counts()} $before", AppRunner.until { today()?.counts() == counted })
    }

    private fun playedCount() = synchronized(played) { played.size }

    @Test
    fun playPauseTapALineAndPlayFaster() {
        ShadowAudioTrack.addAudioDataListener(output)
        meeting()
        val screen = open("Meeting 1")
        val play = screen.findViewById<View>(R.id.play_btn)
        play.performClick()
        assertTrue(AppRunner.until { position(screen) == "00:01 / 00:03" })
        play.performClick()
        assertTrue(AppRunner.until { !play.isSelected })
        // Once paused, the sample count has to stay the same across 300 ms.
        val paused = playedCount()
        Thread.sleep(300)
        assertEquals(paused, playedCount())
        // The output got the tone: 440 Hz is 880 sign changes a second, at its level.
        val heard = synchronized(played) { played.subList(320, paused).toList() }
        val changes = heard.zipWithNext().count { (a, b) -> (a < 0) != (b < 0) }
        // 440 Hz crosses zero 880 times a second: changes × 16000 / samples, within 20.
        assertEquals(880.0, changes * 16000.0 / heard.size, 20.0)
        // The RMS of a sine of amplitude 8000 is 8000 / √2 ≈ 5657; 1500 of room allows for the
        // loss in coding.
        assertEquals(8000 / sqrt(2.0), sqrt(heard.sumOf { it.toDouble() * it } / heard.size), 1500.0)

        // Play goes on where it paused; a tap on the last line (2.4 s) goes on from there to the end (0.6 s).
        play.performClick()
        lineViews(screen)[2].performClick()
        assertTrue(AppRunner.until { !play.isSelected })
        assertEquals("00:03 / 00:03", position(screen))
        val afterTap = playedCount() - paused
        // 0.6 s from 2.4 s to the end is 0.6 × 16000 = 9600 samples, plus up to 16 × 200 = 3200
        // (200 ms) played before the tap lands.
        assertTrue("$afterTap", afterTap in 9600..9600 + 16 * 200)

        // 1.5x from the start: 3 s of the recording sound in 2 s.
        screen.findViewById<android.widget.Spinner>(R.id.play_speed_spinner).setSelection(1)
        AppRunner.idle(1)
        val before = playedCount()
        play.performClick()
        assertTrue(AppRunner.until { play.isSelected })
        assertTrue(AppRunner.until { !play.isSelected })
        // The count covers one whole play from the start, because the previous play ran to the
        // end.
        assertEquals(32000.0, (playedCount() - before).toDouble(), 32000 * 0.02)
    }

    @Test
    fun editATranscriptLineAndARecordingWithout() {
        val record = meeting()
        val screen = open("Meeting 1")
        val line = lineViews(screen)[1]
        line.performClick()
        assertTrue(line.isFocused)
        line.setText("The second line, edited")
        line.clearFocus()
        val lrc = File(record.sttDetailPath)
        // The edit is saved on losing focus; the file is polled until it shows the new text.
        assertTrue(AppRunner.until { lrc.readText().contains("edited") })
        assertEquals(listOf(texts[0], "The second line, edited", texts[2]), lrc.readLines().map { AudioLrc.parse(it).text })
        // The start times are kept as they were after the rewrite.
        assertEquals(listOf(0L, 1000L, 2400L), lrc.readLines().map { AudioLrc.parse(it).startTime })

        recording(1765803600L, 1, "Without words")
        val other = open("Without words")
        // A recording with no transcript file shows the empty view in place of the list.
        assertTrue(AppRunner.until { other.findViewById<View>(R.id.backgroundSttView).isShown })
        assertFalse(other.findViewById<View>(R.id.rv_semantic).isShown)
        assertTrue(Screens.shows(other.findViewById(R.id.backgroundSttView), other.getString(R.string.noTranscript)))
        AppRunner.screenshot(other, File("target/playback-empty.png"))
    }

    @Test
    fun pickTheRecordingsPlaceFromTheServersList() {
        val record = meeting()
        record.longitude = 116.3970
        record.latitude = 39.9085
        assertTrue(RecordFilesDao.updateLocation(record))
        // North Gate is a few tens of metres from the recording's point and Far Hill many
        // kilometres away; the picker lists only the first.
        server.server.places.add(MemberServer.Place("North Gate", "1 Lake Road", 116.3975, 39.9087))
        server.server.places.add(MemberServer.Place("Far Hill", "9 Hill Road", 116.50, 39.95))
        val screen = open("Meeting 1")
        screen.findViewById<View>(R.id.tv_location).performClick()
        val pick = AppRunner.next(screen) as SelectLocationActivity
        val list = pick.findViewById<RecyclerView>(R.id.locationList)
        assertTrue(AppRunner.until { list.adapter!!.itemCount == 1 })
        AppRunner.idle(1)
        AppRunner.screenshot(pick, File("target/select_location.png"))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        pick.findViewById<View>(R.id.right_layout).performClick()
        assertTrue(pick.isFinishing)
        // Robolectric does not deliver the finished picker's result by itself, so it is handed
        // back to the playback screen here.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        assertEquals("North Gate", screen.findViewById<TextView>(R.id.tv_location).text.toString())
        // The picked name is also stored on the recording's row.
        assertEquals("North Gate", RecordFilesDao.findFile(record.sessionId, record.sn, true)!!.location)
    }

    @Test
    fun shareTheTranscriptAsATextFileAndCopyIt() {
        meeting()
        val screen = open("Meeting 1")
        lineViews(screen)
        // The expected text is the three lines joined with the app's line separator, a trailing
        // one included; the shared file and the clipboard must both match it.
        val text = texts.joinToString(lineSeparator, postfix = lineSeparator)
        screen.findViewById<View>(R.id.share_btn).performClick()
        tapMenu(R.string.shareTextFile)
        val txt = sharedFile(screen)!!
        assertEquals("Meeting 1.txt", txt.name)
        assertEquals(text, txt.readText())

        screen.findViewById<View>(R.id.share_btn).performClick()
        tapMenu(R.string.copyText)
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertTrue(AppRunner.until { clipboard.primaryClip?.getItemAt(0)?.text?.toString() == text })
    }

    /** Samples (per channel) the MP3 decodes to, with the decoder of the served LAME port. */
    private fun mp3Samples(mp3: File): Int {
        val wav = File(mp3.parentFile, "decoded.wav")
        // Decodes with the jump3r command-line entry to a WAV, which wavSamples then reads.
        de.sciss.jump3r.Main().run(arrayOf("--decode", mp3.path, wav.path))
        return wavSamples(wav)
    }

    /** Samples of a mono 16 kHz 16-bit WAV, from its header, which must match the data that follows. */
    private fun wavSamples(wav: File): Int {
        RandomAccessFile(wav, "r").use { f ->
            val header = ByteArray(44).also { f.readFully(it) }
            // Reads n little-endian bytes of the 44-byte header as an unsigned number.
            fun int(at: Int, n: Int) = (0 until n).sumOf { (header[at + it].toInt() and 0xff) shl (8 * it) }
            assertEquals("RIFF", String(header, 0, 4))
            assertEquals("WAVE", String(header, 8, 4))
            assertEquals(1, int(22, 2))
            assertEquals(16000, int(24, 4))
            assertEquals(16, int(34, 2))
            assertEquals("data", String(header, 36, 4))
            // The data chunk's size must equal the bytes that follow the header; samples are that
            // over 2, so 3 s is 96000 bytes and 48000 samples.
            assertEquals(f.length() - 44, int(40, 4).toLong())
            return int(40, 4) / 2
        }
    }

    /** Samples the Ogg Opus file's packets decode to at 16 kHz; its last granule must say the same (at 48 kHz). */
    private fun oggSamples(ogg: File): Int {
        val file = OpusFile(ogg)
        assertEquals(1, file.info.numChannels)
        val decoder = OpusDecoder(16000, 1)
        // 5760 samples is enough for the longest Opus packet (120 ms at 48 kHz), so no packet is
        // cut short.
        val pcm = ShortArray(5760)
        var samples = 0
        var granule = 0L
        while (true) {
            val packet = file.nextAudioPacket ?: break
            samples += decoder.decode(packet.data, 0, packet.data.size, pcm, 0, 5760, false)
            granule = packet.granulePosition
        }
        file.close()
        // Ogg Opus granules count at 48 kHz, three times 16 kHz: 48000 samples end at 144000.
        assertEquals(samples * 3L, granule)
        return samples
    }

    private fun exportAudio(screen: Activity, type: Int) {
        // The export format is read from PenConfig's share_audio_type: 0 WAV, 1 MP3, 2 Ogg, as the
        // file checks below bear out.
        PenConfig.requireInstance().put("share_audio_type", type.toString())
        screen.findViewById<View>(R.id.share_btn).performClick()
        tapMenu(R.string.shareAudio)
    }

    @Test
    fun exportTheAudioAsMp3OggAndWavAndCancel() {
        meeting()
        val screen = open("Meeting 1")
        exportAudio(screen, 1)
        val mp3 = sharedFile(screen)!!
        assertEquals("Meeting 1.mp3", mp3.name)
        // 3 s within 0.15 s (2400 samples), leaving room for the samples that MP3 framing adds at
        // the ends.
        assertEquals(3.0, mp3Samples(mp3) / 16000.0, 0.15)
        exportAudio(screen, 2)
        assertEquals(48000, oggSamples(sharedFile(screen)!!))
        exportAudio(screen, 0)
        assertEquals(48000, wavSamples(sharedFile(screen)!!))

        // Back during a conversion (a minute of audio) stops it: no file is offered.
        recording(1765807200L, 60, "Long one")
        val other = open("Long one")
        exportAudio(other, 1)
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        progress.onBackPressed()
        // Only 3 s are given for a chooser after the back press.
        assertNull(sharedFile(other, 3))
        assertFalse(progress.isShowing)
        // 60 × 32000 / 8 / 2 = 120000 bytes, half of what 60 s take at 32 kbit/s; File.length
        // gives 0 if no file is left.
        assertTrue(File(PathConfig.getRecordShareCacheDir(), "Long one.mp3").length() < 60 * 32000 / 8 / 2)
    }

    /** A recording the pen made without noise suppression and gain: the app applies them as it plays and exports. */
    @Test
    fun aRecordingToEnhancePlaysAndExportsWhole() {
        ShadowAudioTrack.addAudioDataListener(output)
        meeting()
        recording(1765810800L, 3, "Raw one", enhance = true)
        val screen = open("Raw one")
        val play = screen.findViewById<View>(R.id.play_btn)
        play.performClick()
        assertTrue(AppRunner.until { play.isSelected })
        assertTrue(AppRunner.until { !play.isSelected })
        // The processing keeps the length: 3 s plays as all 48000 samples, and each export decodes
        // to the same count.
        assertEquals(48000, playedCount())
        exportAudio(screen, 2)
        assertEquals(48000, oggSamples(sharedFile(screen)!!))
        exportAudio(screen, 0)
        assertEquals(48000, wavSamples(sharedFile(screen)!!))
        exportAudio(screen, 1)
        assertEquals(3.0, mp3Samples(sharedFile(screen)!!) / 16000.0, 0.15)
    }
}

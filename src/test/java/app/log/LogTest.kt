/*
 * Before each test, setUp points AppUtils.app at the Robolectric application and creates PenConfig
 * from it, before PathConfig is asked for any directory. The first test seeds the log directory,
 * adds a file log adapter whose writes run on a HandlerThread, and idles that thread's looper so
 * the queued writes happen before the files are read. The second throws on a fresh thread and
 * reads what lands in the crash directory.
 */
package app.log

import android.app.Application
import android.os.HandlerThread
import app.pen.util.PathConfig
import app.pen.util.PenConfig
import app.util.AppUtils
import com.orhanobut.logger.CsvFormatStrategy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.io.RandomAccessFile

/** The run log, built as App.onCreate builds it, and the crash handler that App.onCreate installs. */
@RunWith(RobolectricTestRunner::class)
class LogTest {
    @Before
    fun setUp() {
        AppUtils.app = RuntimeEnvironment.getApplication()
        PenConfig.getInstance(AppUtils.app)
    }

    @Test
    @Config(application = Application::class)
    fun lineGoesToCsvRunLogAndOldestFileGoesPastTheLimit() {
        val dir = File(PathConfig.getLogDir())
        dir.mkdirs()
        // logs_0 to logs_6 exist, and logs_6 is grown to 10475520 bytes, the limit later given to
        // WriteHandler; the checks show the line going to a new logs_7 while logs_0, the oldest,
        // is removed.
        for (n in 0..6) File(dir, "logs_$n.csv").writeText("old\n")
        RandomAccessFile(File(dir, "logs_6.csv"), "rw").use { it.setLength(10475520) }
        // A file not named like a run log must be left untouched by the pruning.
        File(dir, "notes.txt").writeText("not a run log")

        Logger.init()
        val ht = HandlerThread("AcmeAndroidFileLogger." + PathConfig.getLogDir())
        ht.start()
        val handler = FileLogStrategy.WriteHandler(ht.looper, PathConfig.getLogDir(), 10475520)
        val csvStrategy = CsvFormatStrategy.newBuilder().tag("RecordLog").logStrategy(FileLogStrategy(handler)).build()
        com.orhanobut.logger.Logger.addLogAdapter(FileLogAdapter(csvStrategy, csvStrategy))

        Logger.info("DBManager", "init DB")
        Logger.debug("DBManager", "below the save level")
        // Idling the HandlerThread's looper runs the queued write messages, so the file holds them
        // when it is read.
        shadowOf(ht.looper).idle()

        val lines = File(dir, "logs_7.csv").readLines()
        assertEquals(1, lines.size)
        val fields = lines[0].split(",")
        // The first two comma-separated fields are dropped. The rest are the level, the RecordLog
        // tag joined to the caller's tag, and the message followed by the thread name.
        assertEquals(listOf("INFO", "RecordLog-DBManager", "init DB\t→ Thread: " + Thread.currentThread().name), fields.drop(2))
        assertFalse(File(dir, "logs_0.csv").exists())
        assertEquals("not a run log", File(dir, "notes.txt").readText())
        ht.quit()
    }

    @Test
    fun uncaughtExceptionIsWrittenToCrashFile() {
        assertSame(CrashHandler.instance, Thread.getDefaultUncaughtExceptionHandler())

        // Throwing on a separate thread reaches the default uncaught-exception handler without
        // failing the test thread, and join waits until it has run.
        val worker = Thread({ throw IllegalStateException("pen lost") }, "worker")
        worker.start()
        worker.join()

        val files = File(PathConfig.getCrashLogDir()).listFiles()!!
        assertEquals(1, files.size)
        val text = files[0].readText()
        assertTrue(text.startsWith("Thread: worker\njava.lang.IllegalStateException: pen lost\n\tat app.log.LogTest"))
        assertTrue(CrashHandler.lastError is IllegalStateException)
    }
}

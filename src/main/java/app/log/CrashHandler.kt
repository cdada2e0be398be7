package app.log

import android.util.Log
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes each uncaught exception (thread name and stack trace) to a new file in crashDir, keeps it
 * as lastError, tells the listener, then hands it on to the default handler that was in place
 * before this one.
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {
    private val defaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, error: Throwable) {
        lastError = error
        try {
            val dir = File(crashDir)
            dir.mkdirs()
            val name = "crash_" + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date()) + ".txt"
            File(dir, name).writeText("Thread: " + thread.name + "\n" + Log.getStackTraceString(error))
        } catch (e: IOException) {
            Log.e("CrashHandler", "crash file not written", e)
        }
        listener?.invoke(thread, error)
        defaultHandler?.uncaughtException(thread, error)
    }

    companion object {
        var crashDir = ""
        var lastError: Throwable? = null
        var listener: ((Thread, Throwable) -> Unit)? = null
        val instance by lazy { CrashHandler() }

        /** Puts the earlier default handler back. */
        fun shutdown() {
            if (Thread.getDefaultUncaughtExceptionHandler() === instance) {
                Thread.setDefaultUncaughtExceptionHandler(instance.defaultHandler)
            }
        }
    }
}

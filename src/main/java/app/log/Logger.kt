/*
 * Holds the global logging switches and sends every level-specific helper to one log method. That
 * method passes messages to the orhanobut Logger only while debugEnabled is true. printSwitch,
 * saveSwitch and saveLevel are not used here; PrintLogAdapter and FileLogAdapter read them to
 * decide on console and file output. refreshConfig reloads all four switches from PenConfig and
 * pushes the enable flag and the level on to the push and SemanticLog loggers.
 */
package app.log

import android.util.Log
import app.pen.util.PenConfig
import speech.recog.SemanticLog

object Logger {
    /**
     * Checked by log and by both adapters; when it is false, nothing is forwarded or printed or
     * saved.
     */
    var debugEnabled = true
    var printSwitch = false
    var saveSwitch = true
    /**
     * The lowest android.util.Log priority that FileLogAdapter writes to file; it stays Log.INFO
     * until refreshConfig runs.
     */
    var saveLevel = Log.INFO


    /**
     * Reads PenConfig.requireInstance(). Through the getAsBoolean defaults, printing falls back to
     * false and saving to true.
     */
    fun refreshConfig() {
        val cl = PenConfig.requireInstance()

        debugEnabled = cl.isLogEnabled()
        printSwitch = PenConfig.requireInstance().getAsBoolean("log_print_switch", false)
        saveSwitch = PenConfig.requireInstance().getAsBoolean("log_save_switch", true)
        saveLevel = PenConfig.requireInstance().getLogPrintLevel()

        // Keeps the enable flag and the minimum level of the other two loggers in step with this
        // one.
        app.ota.push.Logger.enabled = debugEnabled
        app.ota.push.Logger.logLevel = saveLevel
        SemanticLog.enabled = debugEnabled
        SemanticLog.minLevel = saveLevel
    }

    fun init() = refreshConfig()

    fun i(message: String) = log(Log.INFO, null, message, null)

    /**
     * i, e, eFmt and the other short names are aliases that end in log with a fixed level.
     */
    fun i(subSystem: String, message: String) = info(subSystem, message)

    fun e(message: String) = errorMessage(message)

    fun e(subSystem: String, message: String) = error(subSystem, message)

    fun eFmt(message: String) = errorMessage(message)

    fun error(message: String) = errorMessage(message)

    fun error(subSystem: String, message: String, throwable: Throwable?) = errorWithThrowable(subSystem, message, throwable)

    fun log(message: String) = log(Log.INFO, null, message, null)

    fun log(subSystem: String, message: String) = log(Log.INFO, subSystem, message, null)

    fun errorWithThrowable(subSystem: String, message: String, throwable: Throwable?) {
        log(Log.ERROR, subSystem, message, throwable)
    }

    fun errorMessage(message: String) {
        log(Log.ERROR, null, message, null)
    }

    fun errorThrowable(message: String, throwable: Throwable?) {
        log(Log.ERROR, null, message, throwable)
    }

    /**
     * Log any error.
     *
     * @param subSystem the subsystem that the error occurred in
     * @param message   a descriptive message of the error
     */
    fun error(subSystem: String, message: String) {
        log(Log.ERROR, subSystem, message, null)
    }

    fun warnWithThrowable(subSystem: String, message: String, throwable: Throwable?) {
        log(Log.WARN, subSystem, message, throwable)
    }

    fun warnThrowable(message: String, throwable: Throwable?) {
        log(Log.WARN, null, message, throwable)
    }

    fun info(subSystem: String, message: String) {

        log(Log.INFO, subSystem, message, null)
    }

    fun debug(subSystem: String, message: String) {

        log(Log.DEBUG, subSystem, message, null)
    }

    fun verbose(subSystem: String, message: String){
        log(Log.VERBOSE, subSystem, message, null)
    }
    /**
     * Log a potentially noteworthy occurrence.
     *
     * @param subSystem the subsystem that the warning occurred in
     * @param message   a descriptive message of the warning
     */
    fun warn(subSystem: String, message: String) {
        log(Log.WARN, subSystem, message, null)
    }

    /**
     * Every helper above ends here. The level is an android.util.Log priority such as Log.ERROR,
     * and subSystem is passed on as the tag.
     */
    fun log(logLevel: Int, subSystem: String?, message: String, throwable: Throwable?) {
        if (debugEnabled)
            com.orhanobut.logger.Logger.log(logLevel, subSystem, message, throwable)

    }
}

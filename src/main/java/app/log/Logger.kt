package app.log

import android.util.Log
import app.pen.util.PenConfig

/**
 * These switches keep their defaults until refreshConfig runs. Print and save filters read them on
 * every entry.
 */
object Logger {
    var debugEnabled = true
    var printSwitch = false
    var saveSwitch = true
    var saveLevel = Log.INFO


    /**
     * Reads every switch from PenConfig, which must already exist, and then updates both
     * forwarding sources.
     */
    fun refreshConfig() {
        val cl = PenConfig.requireInstance()

        debugEnabled = cl.isLogEnabled
        printSwitch = PenConfig.requireInstance().getBoolean("log_print_switch", false)
        saveSwitch = PenConfig.requireInstance().getBoolean("log_save_switch", true)
        saveLevel = PenConfig.requireInstance().logPrintLevel

        // Both forwarding sources follow debugEnabled and use saveLevel as their level.
        LogForwarding.enabled = debugEnabled
        LogForwarding.logLevel = saveLevel
        SemanticLogForwarding.enabled = debugEnabled
        SemanticLogForwarding.minLogLevel = saveLevel
    }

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

    fun log(logLevel: Int, subSystem: String?, message: String, throwable: Throwable?) {
        // When debugEnabled is false, every entry is dropped here, whatever its level.
        if (debugEnabled)
            b.g.a.i_2.a
                .a(logLevel, subSystem, message, throwable)

    }
}

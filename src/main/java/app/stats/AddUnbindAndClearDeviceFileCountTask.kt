package app.stats

import app.log.DebugLog

/**
 * Loads statistics, bumps unbindAndClearDeviceFileCount, then saves the whole object back.
 */
object AddUnbindAndClearDeviceFileCountTask : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.unbindAndClearDeviceFileCount++
        DebugLog.info("StatUtils", "addUnbindAndClearDeviceFileCount:${statistics.unbindAndClearDeviceFileCount}")
        Analytics.saveStatistics(statistics)
    }
}

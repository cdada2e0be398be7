/*
 * Increments the unbind and clear device file count, logs the new total and saves the statistics
 * through Analytics.
 */
package app.stats

import app.log.Logger

object AddUnbindAndClearDeviceFileCountTask : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.unbindAndClearDeviceFileCount++
        Logger.info("StatUtils", "addUnbindAndClearDeviceFileCount:${statistics.unbindAndClearDeviceFileCount}")
        Analytics.saveStatistics(statistics)
    }
}

/*
 * Adds one to the unbind device count, logs the new value and writes the statistics back.
 */
package app.stats

import app.log.Logger

object AddUnbindDeviceCountTask : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.unbindDeviceCount++
        Logger.info("StatUtils", "addUnbindDeviceCount:${statistics.unbindDeviceCount}")
        Analytics.saveStatistics(statistics)
    }
}

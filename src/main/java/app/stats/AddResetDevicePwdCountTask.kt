/*
 * Increments the reset device pwd count, logs the new value and saves the statistics through
 * Analytics.
 */
package app.stats

import app.log.Logger

object AddResetDevicePwdCountTask : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.resetDevicePwdCount++
        Logger.info("StatUtils", "addResetDevicePwdCount:${statistics.resetDevicePwdCount}")
        Analytics.saveStatistics(statistics)
    }
}

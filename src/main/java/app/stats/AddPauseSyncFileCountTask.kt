/*
 * Adds one to the pause sync file count, logs the new total and stores the statistics through
 * Analytics.
 */
package app.stats

import app.log.Logger

object AddPauseSyncFileCountTask : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.pauseSyncFileCount++
        Logger.info("StatUtils", "addPauseSyncFileCount:${statistics.pauseSyncFileCount}")
        Analytics.saveStatistics(statistics)
    }
}

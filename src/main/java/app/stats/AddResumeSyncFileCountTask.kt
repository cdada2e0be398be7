/*
 * Adds one to the resume sync file count, logs the total and saves the statistics back.
 */
package app.stats

import app.log.Logger

object AddResumeSyncFileCountTask : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.resumeSyncFileCount++
        Logger.info("StatUtils", "addResumeSyncFileCount:${statistics.resumeSyncFileCount}")
        Analytics.saveStatistics(statistics)
    }
}

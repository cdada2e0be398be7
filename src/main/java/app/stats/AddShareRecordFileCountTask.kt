/*
 * Increments the share record file count in the stored statistics, logs it and saves the result.
 */
package app.stats

import app.log.Logger

object AddShareRecordFileCountTask : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.shareRecordFileCount++
        Logger.info("StatUtils", "addShareRecordFileCount:${statistics.shareRecordFileCount}")
        Analytics.saveStatistics(statistics)
    }
}

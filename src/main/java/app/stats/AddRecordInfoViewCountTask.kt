/*
 * Adds one to the record info view count, logs it under StatUtils and writes the statistics back.
 */
package app.stats

import app.log.Logger

object AddRecordInfoViewCountTask : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.recordInfoViewCount++
        Logger.info("StatUtils", "addRecordInfoViewCount:${statistics.recordInfoViewCount}")
        Analytics.saveStatistics(statistics)
    }
}

package app.stats

import app.log.DebugLog

/**
 * Bumps updateTimeSortCount, then saves the updated statistics back.
 */
object SortStatistics : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.updateTimeSortCount++
        DebugLog.info("StatUtils", "addUpdateTimeSortCount:${statistics.updateTimeSortCount}")
        Analytics.saveStatistics(statistics)
    }
}

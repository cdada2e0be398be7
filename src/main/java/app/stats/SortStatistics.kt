/*
 * Increments the update time sort count, logs the new total and saves the statistics.
 */
package app.stats

import app.log.Logger

object SortStatistics : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.updateTimeSortCount++
        Logger.info("StatUtils", "addUpdateTimeSortCount:${statistics.updateTimeSortCount}")
        Analytics.saveStatistics(statistics)
    }
}

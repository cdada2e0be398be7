/*
 * Increments the time search count, logs the new total and writes the statistics back.
 */
package app.stats

import app.log.Logger

object TimeSearchStats : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.timeSearchCount++
        Logger.info("StatUtils", "addTimeSearchCount:${statistics.timeSearchCount}")
        Analytics.saveStatistics(statistics)
    }
}

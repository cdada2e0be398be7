/*
 * Adds one to the touch progress play count, logs it and saves the updated statistics.
 */
package app.stats

import app.log.Logger

object AddTouchProgressPlayCountTask : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.touchProgressPlayCount++
        Logger.info("StatUtils", "addTouchProgressPlayCount:${statistics.touchProgressPlayCount}")
        Analytics.saveStatistics(statistics)
    }
}

/*
 * Increments the stt pause count, logs the total and writes the statistics back through Analytics.
 */
package app.stats

import app.log.Logger

object AddSttPauseCountTask : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.sttPauseCount++
        Logger.info("StatUtils", "addSttPauseCount:${statistics.sttPauseCount}")
        Analytics.saveStatistics(statistics)
    }
}

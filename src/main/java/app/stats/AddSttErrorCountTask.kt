/*
 * Adds one to the stt error count, logs the new value and saves the statistics.
 */
package app.stats

import app.log.Logger

object AddSttErrorCountTask : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.sttErrorCount++
        Logger.info("StatUtils", "addSttErrorCount:${statistics.sttErrorCount}")
        Analytics.saveStatistics(statistics)
    }
}

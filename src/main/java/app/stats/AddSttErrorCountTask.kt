package app.stats

import app.log.DebugLog

/**
 * Loads statistics, bumps sttErrorCount, then saves the updated object back.
 */
object AddSttErrorCountTask : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.sttErrorCount++
        DebugLog.info("StatUtils", "addSttErrorCount:${statistics.sttErrorCount}")
        Analytics.saveStatistics(statistics)
    }
}

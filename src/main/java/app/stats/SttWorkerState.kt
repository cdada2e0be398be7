package app.stats

import app.log.DebugLog

/**
 * Bumps sttStartCount, then saves the updated statistics back.
 */
object SttWorkerState : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.sttStartCount++
        DebugLog.info("StatUtils", "addSttStartCount:${statistics.sttStartCount}")
        Analytics.saveStatistics(statistics)
    }
}

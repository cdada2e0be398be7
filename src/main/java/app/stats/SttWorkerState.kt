/*
 * Adds one to the stt start count, logs the new value and saves the statistics back.
 */
package app.stats

import app.log.Logger

object SttWorkerState : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.sttStartCount++
        Logger.info("StatUtils", "addSttStartCount:${statistics.sttStartCount}")
        Analytics.saveStatistics(statistics)
    }
}

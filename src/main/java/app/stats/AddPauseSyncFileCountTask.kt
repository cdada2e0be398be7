package app.stats

import app.log.DebugLog

/**
 * Loads statistics, bumps pauseSyncFileCount, then saves the updated object back.
 */
object AddPauseSyncFileCountTask : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.pauseSyncFileCount++
        DebugLog.info("StatUtils", "addPauseSyncFileCount:${statistics.pauseSyncFileCount}")
        Analytics.saveStatistics(statistics)
    }
}

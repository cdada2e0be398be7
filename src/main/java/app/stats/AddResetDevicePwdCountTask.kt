package app.stats

import app.log.DebugLog

/**
 * The increment persists only once saveStatistics runs after the bump.
 */
object AddResetDevicePwdCountTask : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.resetDevicePwdCount++
        DebugLog.info("StatUtils", "addResetDevicePwdCount:${statistics.resetDevicePwdCount}")
        Analytics.saveStatistics(statistics)
    }
}

package app.stats

import app.log.DebugLog

/**
 * The increment persists only once saveStatistics runs after the bump.
 */
object AddTouchProgressPlayCountTask : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.touchProgressPlayCount++
        DebugLog.info("StatUtils", "addTouchProgressPlayCount:${statistics.touchProgressPlayCount}")
        Analytics.saveStatistics(statistics)
    }
}

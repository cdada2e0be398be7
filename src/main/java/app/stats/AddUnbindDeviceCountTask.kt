package app.stats

import app.log.DebugLog

/**
 * The increment persists only once saveStatistics runs after the bump.
 */
object AddUnbindDeviceCountTask : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.unbindDeviceCount++
        DebugLog.info("StatUtils", "addUnbindDeviceCount:${statistics.unbindDeviceCount}")
        Analytics.saveStatistics(statistics)
    }
}

/*
 * Increments the play count and saves it while holding the statistics object's lock, excluding
 * other code that synchronizes on it.
 */
package app.stats

import app.log.Logger

object AddPlayCountTask : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        synchronized(statistics) {
            statistics.playCount++
            Logger.info("StatUtils", "addPlayCount:${statistics.playCount}")
            Analytics.saveStatistics(statistics)
        }
    }
}

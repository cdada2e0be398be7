/*
 * Adds one to today's all-play count and saves the record.
 */
package app.stats

import app.log.Logger

object AllPlayCountTask:Runnable {
    /**
     * 累计播放次数
     */
    override fun run() {
        val statistics = Analytics.getStatistics()
        // getStatistics returns the cached object itself, so later same-day reads see this
        // increment.
        statistics.allPlayCount += 1
        Logger.info(TAG, "addAllPlayCount:${statistics.allPlayCount}")
        Analytics.saveStatistics(statistics)
    }
}

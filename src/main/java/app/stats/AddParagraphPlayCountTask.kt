/*
 * Increments the paragraph play count in the statistics from Analytics, logs the new value and
 * saves the statistics back.
 */
package app.stats

import app.log.Logger

object AddParagraphPlayCountTask : Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.paragraphPlayCount++
        Logger.info("StatUtils", "addParagraphPlayCount:${statistics.paragraphPlayCount}")
        Analytics.saveStatistics(statistics)
    }
}

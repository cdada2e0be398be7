/*
 * Adds one to today's keyword search count, logs the new total and saves the record under today's
 * date.
 */
package app.stats

import app.log.Logger

object KeywordSearchStats:Runnable {
    /**
     * 关键字搜索次数
     */
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.keywordSearchCount += 1
        Logger.info(TAG, "addKeywordSearchCount:${statistics.keywordSearchCount}")
        Analytics.saveStatistics(statistics)
    }
}

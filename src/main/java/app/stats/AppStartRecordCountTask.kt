/*
 * Adds one to today's app start-record count in the cached record, logs the new total and saves
 * it.
 */
package app.stats

import app.log.Logger

object AppStartRecordCountTask:Runnable {
    /**
     * App内首页开始录音点击次数
     */
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.appStartRecordCount += 1
        Logger.info(TAG, "addAppStartRecordCount:${statistics.appStartRecordCount}")
        Analytics.saveStatistics(statistics)
    }
}

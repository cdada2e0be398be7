/*
 * Counts one deleted recording in today's record; Analytics.addDeleteRecord queues it through
 * ThreadUtil.runOnThread.
 */
package app.stats

import app.log.Logger

object DeleteRecordCountTask:Runnable {
    /**
     * 删除录音次数
     */
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.deleteRecordCount += 1
        Logger.info(TAG, "addDeleteRecordCount:${statistics.deleteRecordCount}")
        Analytics.saveStatistics(statistics)
    }
}

/*
 * Counts one share in today's record; Analytics.addShareRecordStt queues it unless LogBuilder
 * reports disabled.
 */
package app.stats

import app.log.Logger

object ShareRecordSttCountTask : Runnable {
    /**
     * 分享次数
     */
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.shareRecordSttCount += 1
        Logger.info(TAG, "addShareRecordSttCount:${statistics.shareRecordSttCount}")
        Analytics.saveStatistics(statistics)
    }
}

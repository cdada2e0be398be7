/*
 * Counts one collection action in today's record; Analytics.addCollectionCount queues it, and
 * skips it while LogBuilder reports disabled.
 */
package app.stats

import app.log.Logger

object CollectionCountTask:Runnable {
    /**
     * 1.有此操作 为收藏
     */
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.collectionCount += 1
        Logger.info(TAG, "addCollectionCount:${statistics.collectionCount}")
        Analytics.saveStatistics(statistics)
    }
}

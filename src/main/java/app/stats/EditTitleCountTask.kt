/*
 * Counts one title edit in today's record; Analytics.addEditTitle queues it unless LogBuilder
 * reports disabled.
 */
package app.stats

import app.log.Logger

object EditTitleCountTask:Runnable {
    /**
     * 编辑标题次数
     */
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.editTitleCount += 1
        Logger.info(TAG, "addEditTitleCount:${statistics.editTitleCount}")
        Analytics.saveStatistics(statistics)
    }
}

/*
 * Adds one to today's edit-content count, logs the new total and saves a JSON copy of the record.
 */
package app.stats

import app.log.Logger

object EditContentCountTask:Runnable {
    /**
     * 编辑内容计数
     */
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.editContentCount += 1
        Logger.info(TAG, "addEditContentCount:${statistics.editContentCount}")
        Analytics.saveStatistics(statistics)
    }
}

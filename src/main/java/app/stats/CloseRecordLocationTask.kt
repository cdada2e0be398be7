/*
 * Stores the given location flag in today's record, replacing any earlier value from that day
 * rather than counting, then saves it.
 */
package app.stats

import app.log.Logger

class CloseRecordLocationTask(private val closeShowRecordLocation:Boolean):Runnable {
    /**
     * 设置时开始录音是否关闭位置信息
     */
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.closeShowRecordLocation = closeShowRecordLocation
        Logger.info(TAG, "setCloseShowRecordLocation:${statistics.closeShowRecordLocation}")
        Analytics.saveStatistics(statistics)
    }
}

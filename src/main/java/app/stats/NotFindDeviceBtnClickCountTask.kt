/*
 * Adds one to today's not-find-device button click count, logs the new total and saves the daily
 * record.
 */
package app.stats

import app.log.Logger

object NotFindDeviceBtnClickCountTask:Runnable {
    /**
     * 找不到设备？点击次数
     */
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.notFindDeviceBtnClickCount += 1
        Logger.info(TAG, "addNotFindDeviceBtnClickCount:${statistics.notFindDeviceBtnClickCount}")
        Analytics.saveStatistics(statistics)
    }

}

/*
 * Adds one to today's device start-record count in the cached record, logs the new total and saves
 * it.
 */
package app.stats

import app.log.Logger

object DeviceStartRecordCountTask:Runnable {
    /**
     * 开始录音次数
     */
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.deviceStartRecordCount += 1
        Logger.info(TAG, "addDeviceStartRecordCount:${statistics.deviceStartRecordCount}")
        Analytics.saveStatistics(statistics)
    }

}

/*
 * Adds one to today's count of device-page visits from the mine page, then logs and saves the
 * record.
 */
package app.stats

import app.log.Logger

object DevicePageFromMineCountTask:Runnable {
    /**
     * 从个人中心页面进入设备页面的计数
     */
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.devicePageFormMinePageCount += 1
        Logger.info(TAG, "addDevicePageFormMinePageCount:${statistics.devicePageFormMinePageCount}")
        Analytics.saveStatistics(statistics)
    }
}

/*
 * Adds one to today's count of device-page visits from the home page, then logs the total and
 * saves the record.
 */
package app.stats

import app.log.Logger

object DevicePageFromHomeCountTask : Runnable {
    /**
     * 从首页进入设备页面的计数
     */
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.devicePageFormHomePageCount += 1
        Logger.info(
            TAG, "addDevicePageFormHomePageCount:${statistics.devicePageFormHomePageCount}"
        )
        Analytics.saveStatistics(statistics)
    }
}

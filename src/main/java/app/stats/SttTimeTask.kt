/*
 * Adds the given time to today's sttTime total; Analytics.addSttTime queues it.
 */
package app.stats

import app.log.Logger

class SttTimeTask(private val time:Long):Runnable {
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.sttTime += time
        Logger.info(TAG, "addSttTime:${statistics.sttTime}")
        Analytics.saveStatistics(statistics)
    }
}

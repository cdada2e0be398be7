/*
 * Adds playTimeDelta to the stored play time, e.g. 5000 plus 1200 gives 6200, then logs it and
 * saves.
 */
package app.stats

import app.log.Logger

class PlayTimeEvent(val playTimeDelta: Long) : Runnable {

    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.playTime += playTimeDelta
        Logger.info("StatUtils", "addPlayTime:${statistics.playTime}")
        Analytics.saveStatistics(statistics)
    }
}

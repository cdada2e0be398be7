/*
 * Adds the given open time to the named page's entry in today's per-page list, creating the entry
 * when none matches, then saves.
 */
package app.stats

import app.log.Logger
import com.torsatec.record.pen.core.statistics.AppStatistics

class PageOpenTimeTask(private val pageName:String,private val openTime:Long):Runnable{
    override fun run() {
        val statistics = Analytics.getStatistics()
        var page = AppStatistics.Page()
        page.name = pageName
        val indexOf = statistics.appPageStatistics.indexOf(page)
        if (indexOf >= 0) {
            page = statistics.appPageStatistics[indexOf]
        }
        // For example, an entry at 3000 with an openTime of 1500 becomes 4500.
        page.openTime += openTime
        Logger.info(TAG, "$pageName-addPageOpenTime:${page.openTime}")
        if (indexOf >= 0) {
            statistics.appPageStatistics[indexOf] = page
        } else {
            statistics.appPageStatistics.add(page)
        }
        Analytics.saveStatistics(statistics)
    }
}

/*
 * Counts one opening of the named page in today's per-page list, reusing the matching Page entry
 * or appending a new one, then saves.
 */
package app.stats

import app.log.Logger
import com.torsatec.record.pen.core.statistics.AppStatistics

class PageOpenCountTask(private val pageName:String):Runnable {
    /**
     * 页面打开次数
     */
    override fun run() {
        val statistics = Analytics.getStatistics()
        var page = AppStatistics.Page()
        page.name = pageName
        // The lookup uses equality with a probe Page that has only its name set.
        val indexOf = statistics.appPageStatistics.indexOf(page)
        if (indexOf >= 0) {
            page = statistics.appPageStatistics[indexOf]
        }
        page.openCount += 1
        Logger.info(TAG, "$pageName-addPageOpenCount:${page.openCount}")
        if (indexOf >= 0) {
            statistics.appPageStatistics[indexOf] = page
        } else {
            statistics.appPageStatistics.add(page)
        }
        Analytics.saveStatistics(statistics)
    }
}

package app.stats

import app.db.adapter.AppStatisticsAdapter
import app.db.adapter.AppStatistics as AppStatisticsDB
import app.log.Logger
import app.pen.util.formatTime
import app.pen.util.getDateStamp
import app.pen.util.ThreadUtil
import app.log.LogBuilder
import com.google.gson.Gson
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.torsatec.record.pen.core.statistics.AppStatistics

internal const val TAG = "StatUtils"

object Analytics {

    fun addDeleteRecord() {
        submit(DeleteRecordCountTask, "addDeleteRecordCount")
    }

    fun addEditTitle() {
        submit(EditTitleCountTask, "addEditTitleCount")
    }

    fun addShareRecordStt() {
        submit(ShareRecordSttCountTask, "addShareRecordSttCount")
    }

    fun addPageOpenCount(pageName: String) {
        // Page tasks prefix the counter name with the page name.
        submit(PageOpenCountTask(pageName), "$pageName-addPageOpenCount")
    }

    fun addPageOpenTime(pageName: String, time: Long) {
        submit(PageOpenTimeTask(pageName, time), "$pageName-addPageOpenTime")
    }

    fun addSttTime(time: Long) {
        submit(SttTimeTask(time), "addSttTime")
    }

    fun addCollectionCount() {
        submit(CollectionCountTask, "addCollectionCount")
    }

    fun submit(runnable: Runnable, s: String) {
        // Statistics are not collected while disabled
        if (LogBuilder.isDisabled()) return
        ThreadUtil.runOnThread(runnable, s)
    }

    /**
     * Holds today's record once it has been loaded from the database (dropped by AppDatabase when
     * another account's database is set up).
     */
    internal var cachedStatistics: AppStatistics? = null

    /**
     * Returns the cached record if dated today, else loads today's yyyyMMdd row. Synchronized, so
     * counters run at once share the one record loaded instead of each saving its own copy.
     */
    @Synchronized
    fun getStatistics(): AppStatistics {
        // The cached statistics are only valid for the current day
        cachedStatistics?.let {
            if (getDateStamp() == it.date) {
                return it
            }
        }
        val statistics: AppStatistics?
        val condition = AppStatisticsAdapter.dateColumn.eq(formatTime("yyyyMMdd", System.currentTimeMillis()))
        val list = SQLite.select()
            .from(AppStatisticsDB::class.java)
            .where(condition)
            .orderBy(AppStatisticsAdapter.dateColumn, false)
            .queryList()
        if (list.isEmpty()) {
            // Nothing stored for today yet: a fresh instance, cached like a loaded one
            statistics = AppStatistics()
        } else {
            statistics = try {
                Gson().fromJson(list[0].statisticsJson, AppStatistics::class.java)
            } catch (e: Exception) {
                // A stored value that fails to parse is replaced by a fresh cached instance, so
                // the next save overwrites it.
                Logger.error(TAG, "${list[0].statisticsJson} fromJson", e)
                AppStatistics()
            }
        }
        cachedStatistics = statistics
        return cachedStatistics!!
    }

    /**
     * Synchronized so saves cannot interleave.
     */
    @Synchronized
    fun saveStatistics(stat: AppStatistics) {
        // Serializes the AppStatistics(stat) instance, not stat itself; the row is keyed by
        // stat.date.
        val clone = AppStatistics(stat)
        val json = try {
            Gson().toJson(clone)
        } catch (e: Exception) {
            Logger.error(TAG, "toJson $clone", e)
            // On serialization failure nothing is written.
            return
        }
        Logger.debug(TAG, "saveStat:$stat")
        Logger.info(TAG, "saveStat:$json")
        AppStatisticsDB(stat.date, json).save()
    }
}

package app.mine.page

import app.db.adapter.RecordFilesAdapter
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.torsatec.record.pen.core.bean.db.RecordFiles
import java.util.TimeZone

/**
 * Loads records whose sessionId falls strictly between startTime and endTime, both in
 * milliseconds, then posts them unless the search was reset.
 */
internal class LoadRecordsTask(val owner: SearchFragment, val startTime: Long, val endTime: Long) :
    Runnable {
    override fun run() {
        if (owner.searchReset){
            return
        }
        // sessionId is local wall-clock time in seconds (FileSyncPresenter adds the zone offset),
        // so the picked local times get the same offset. 00:00 local on a day becomes that day's
        // 00:00 in sessionId seconds.
        val offset = TimeZone.getDefault().rawOffset
        val results = SQLite.select().from(RecordFiles::class.java)
            .where(RecordFilesAdapter.sessionIdColumn.greaterThan((startTime + offset) / 1000),
                RecordFilesAdapter.sessionIdColumn.lessThan((endTime + offset) / 1000))
            // Results are ordered by syncTime.
            .orderBy(RecordFilesAdapter.syncTimeColumn, false)
            .queryList()
        // Results from a cancelled search are dropped.
        if (owner.searchReset){
            return
        }
        owner.postResults(results)
    }
}

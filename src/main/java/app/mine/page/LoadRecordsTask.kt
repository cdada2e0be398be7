package app.mine.page

import app.db.adapter.RecordFilesAdapter
import b.i.a.a.e.e.f
import b.i.a.a.e.e.p
import b.i.a.a.e.e.q_2
import com.torsatec.record.pen.core.bean.db.RecordFiles
import app.util.AppUtils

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
        val startField = RecordFilesAdapter.sessionId.a()
        startField.b_4 = ">"
        // sessionId is compared in seconds. A startTime of 1700000000123 ms becomes 1700000000.
        startField.c = startTime / 1000
        startField.f = true

        val endField = RecordFilesAdapter.sessionId.a()
        endField.b_4 = "<"
        endField.c = endTime / 1000
        endField.f = true

        val dateTimeQueryCondBuilder = AppUtils.combineAnd(startField, endField)
        val dateTimeQueryBuilder = q_2(f(p(), RecordFiles::class.java), dateTimeQueryCondBuilder)
        // Results are ordered by syncTime.
        dateTimeQueryBuilder.a(RecordFilesAdapter.syncTime,false)
        var results = dateTimeQueryBuilder.c()
        // Results from a cancelled search are dropped.
        if (owner.searchReset){
            return
        }
        owner.postResults(results)
    }
}

/*
 * With ascending true, files sort by sessionTimeMillis, else by editTime, with larger values first
 * in both cases: 5 against 3 gives -1, so 5 comes first. Null entries throw.
 */
package app.ui.adapter.list

import com.torsatec.record.pen.core.bean.db.RecordFiles

class RecordFilesComparator(private val ascending: Boolean) : Comparator<RecordFiles> {

    override fun compare(a: RecordFiles?, b: RecordFiles?): Int {
        val ta: Long
        val tb: Long
        if (ascending) {
            ta = b!!.sessionTimeMillis
            tb = a!!.sessionTimeMillis
        } else {
            ta = b!!.editTime
            tb = a!!.editTime
        }
        return when {
            ta < tb -> -1
            ta == tb -> 0
            else -> 1
        }
    }

}

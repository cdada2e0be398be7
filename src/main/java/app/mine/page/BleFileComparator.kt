package app.mine.page

import com.torsatec.penblesdk.entity.BleFile

object BleFileComparator : Comparator<BleFile?> {
    override fun compare(o1: BleFile?, o2: BleFile?): Int {
        // Sorts ascending by sessionId. A null element throws NullPointerException.
        return if (o1!!.sessionId < o2!!.sessionId) -1 else if (o1.sessionId == o2.sessionId) 0 else 1
    }
}

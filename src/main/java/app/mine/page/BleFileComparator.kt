package app.mine.page

import com.torsatec.penblesdk.entity.BleFile

object BleFileComparator : Comparator<BleFile?> {
    override fun compare(o1: BleFile?, o2: BleFile?): Int {
        // Sorts ascending by b. A null element throws NullPointerException.
        return if (o1!!.b < o2!!.b) -1 else if (o1.b == o2.b) 0 else 1
    }
}

/*
 * Used for sorting BleFile lists: a file with time 20 sorts before one with time 10, and equal
 * times compare as 0.
 */
package app.ui.adapter.list

import com.torsatec.penblesdk.entity.BleFile

// Orders files by time, newest first
object BleFileTimeComparator : Comparator<BleFile> {

    override fun compare(a: BleFile, b: BleFile): Int {
        return when {
            b.time < a.time -> -1
            b.time == a.time -> 0
            else -> 1
        }
    }

}

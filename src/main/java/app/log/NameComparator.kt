/*
 * Orders file names lexicographically with String.compareTo, for sorting log files.
 */
package app.log

import java.util.Comparator

internal object NameComparator : Comparator<String> {
    override fun compare(name1: String, name2: String): Int {
        return name1.compareTo(name2)
    }
}

/*
 * Accepts only file names ending in ".csv" when listing directories.
 */
package app.log

import java.io.File
import java.io.FilenameFilter

internal object CsvFilter : FilenameFilter {
    override fun accept(dir: File, name: String): Boolean {
        return name.endsWith(".csv")
    }
}

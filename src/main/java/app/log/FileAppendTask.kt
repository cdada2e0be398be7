/*
 * Appends a text to the end of a file as a Callable task, returning true on success and false if
 * opening or writing failed.
 */
package app.log

import java.io.BufferedWriter
import java.io.FileWriter
import java.io.IOException
import java.util.concurrent.Callable

class FileAppendTask : Callable<Boolean?> {
    val path: String?
    val content: String?

    constructor(path: String?, content: String?) {
        this.path = path
        this.content = content
    }

    override fun call(): Boolean? {
        var bw: BufferedWriter? = null
        var result = true
        try {
            bw = BufferedWriter(FileWriter(path, true))
            bw.write(content)
        } catch (e: IOException) {
            e.printStackTrace()
            result = false
        } finally {
            // Closing runs even after a failed write, and an error while closing does not change
            // the result.
            try {
                bw?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return result
    }
}

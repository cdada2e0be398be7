/*
 * Listener for status codes, numeric progress and a ready File.
 */
package app.pen.util

import java.io.File

interface ProgressCallback {
    fun onStatus(status: Int)
    fun onProgress(progress: Double)
    fun onFileReady(file: File)
}

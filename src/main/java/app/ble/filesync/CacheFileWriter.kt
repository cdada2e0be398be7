/*
 * Streams bytes into one cache file on disk through a single shared CacheFileWriter. open closes
 * whatever is open, creates missing folders and the file, and wraps a FileOutputStream in a
 * BufferedOutputStream. write appends to that buffer, and close flushes it and releases both
 * streams. Bytes reach the disk only when the buffer fills or close runs.
 */
package app.ble.filesync

import app.log.Logger
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Process-wide writer with at most one open file; open replaces any previous one. The pen's data
 * comes on its link's thread and a stop closes from another, so one call runs at a time.
 */
class CacheFileWriter {
    private val mTag = javaClass.simpleName

    /**
     * Null whenever no file is open; write and close test it to decide whether to act.
     */
    private var bufferedOutputStream: BufferedOutputStream? = null

    private var fileOutputStream: FileOutputStream? = null

    /**
     * Kept only for log lines.
     */
    private var path: String? = null

    companion object {

        /**
         * The getter creates the instance on first read under the class lock, so getInstance
         * always gets an instance.
         */
        private var instance: CacheFileWriter? = null
            @JvmName("lazyInstance") get() {
                if (field == null) {
                    synchronized(CacheFileWriter::class.java) {
                        if (field == null) {
                            field = CacheFileWriter()
                        }
                    }
                }
                return field!!
            }

        fun getInstance(): CacheFileWriter {
            return instance!!
        }
    }

    @Synchronized
    fun open(path: String, bufferSize: Int = 8192): Boolean {
        close()
        Logger.info(mTag, "start:$path")
        this.path = path
        val file = File(path)
        val p = file.parentFile
        if (!p.exists()) {
            p.mkdirs()
        }
        try {
            if (!file.exists()) {
                file.createNewFile()
            }
            // A FileOutputStream opened without append mode truncates an existing file, so each
            // open starts the file empty.
            this.fileOutputStream = FileOutputStream(file)
        } catch (ex: Exception) {
            Logger.errorThrowable(mTag, ex)
            // On failure no buffered stream exists, so later writes are dropped until an open
            // succeeds.
            return false
        }
        this.bufferedOutputStream = BufferedOutputStream(this.fileOutputStream!!, bufferSize)
        return true
    }

    @Synchronized
    fun close(): Boolean {
        if (bufferedOutputStream != null) {
            Logger.info(mTag, "end:$path")
            try {
                // A failed flush returns false, though finally still closes the buffered stream.
                bufferedOutputStream!!.flush()
            } catch (ex: Exception) {
                Logger.errorThrowable(mTag, ex)
                return false
            } finally {
                try {
                    bufferedOutputStream!!.close()
                } catch (ignored: Exception) {
                }
            }
            bufferedOutputStream = null
        }
        if (fileOutputStream != null) {
            try {
                fileOutputStream?.close()
            } catch (ignored: Exception) {
            } finally {
                fileOutputStream = null
            }
        }
        return true
    }

    @Synchronized
    fun write(b: ByteArray, len: Int = b.size): Boolean {
        // Writes the first len bytes. With no open file it logs a warning and still returns true,
        // so callers see success.
        if (bufferedOutputStream != null) {
            Logger.verbose(mTag, "write.len:$len")
            try {
                bufferedOutputStream!!.write(b, 0, len)
            } catch (ex: Exception) {
                Logger.errorThrowable(mTag, ex)
                return false
            }
            return true
        }
        Logger.warn(mTag, "write.len:$len bufferedOutputStream is null")
        return true
    }
}

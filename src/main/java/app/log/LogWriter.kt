/*
 * Writes log lines to numbered CSV files for the orhanobut Logger library. FileLogStrategy.log
 * cuts each message to its first line, adds the calling thread's name and posts it to the given
 * Handler. A WriteHandler then picks the file on its own Looper and appends the line. Files are
 * named logs_N.csv and move to the next number once the newest reaches maxfilesize bytes.
 */
package app.log

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.io.File
import java.io.FileWriter
import java.io.IOException

class FileLogStrategy(private val handler: Handler) : com.orhanobut.logger.LogStrategy {
    init {
        requireNonNull<Handler>(handler)
    }

    /**
     * folder is the log directory, which is created on the first write if missing; maxfilesize is
     * the length in bytes at which a new file is started.
     */
    internal class WriteHandler(
        looper: Looper,
        val folder: String,
        val maxfilesize: Int
    ) : Handler(
        requireNonNull<Looper>(looper)
    ) {
        init {
            requireNonNull<String>(folder)
        }

        override fun handleMessage(msg: Message) {
            var fw: FileWriter? = null
            val message = msg.obj as String
            val fn = "logs"
            val dirpath = folder
            requireNonNull<String>(dirpath)
            requireNonNull<String>(fn)
            val dir = File(dirpath)
            val actualfn = "logs_0${SAVE_LOG_SUF}"
            var output = File(dir, actualfn)
            if (!dir.exists()) {
                dir.mkdirs()
            } else {
                // Names are sorted as plain strings. Beyond MAX_SIZE files the first one is
                // deleted, and the last one is the file to append to.
                val namelist = dir.list(CsvFilter)
                if (namelist != null && namelist.size > 0) {
                    namelist.sortWith(NameComparator)
                    if (namelist.size > MAX_SIZE) {
                        File(dir, namelist[0]).delete()
                    }

                    val lastfn = namelist[namelist.size - 1]
                    val lastfile = File(dir, lastfn)
                    output = lastfile
                    // Example: when logs_3.csv reaches maxfilesize, the text between '_' and '.'
                    // parses to 3, and the next write goes to logs_4.csv.
                    if (lastfile.length() >= maxfilesize ) {
                        var num  = 0
                        try {
                            val snum = lastfn.substring(lastfn.indexOf('_')+1,lastfn.indexOf('.'))
                            num = snum.toInt()
                        } catch (ex: Exception ) {
                            // A name that does not parse clears every listed file and leaves num
                            // at 0, so writing resumes in logs_1.csv.
                            for (f in namelist) File(dir, f).delete()
                        }
                        // Start over before the file number can overflow
                        if (num >= Int.MAX_VALUE - 1000) {
                            for (f in namelist) File(dir, f).delete()
                        }
                        output = File(dir,"logs_${num+1}${SAVE_LOG_SUF}")
                    }
                }
            }

            try {
                fw = FileWriter(output, true)
                requireNonNull<FileWriter>(fw).append(requireNonNull<String>(message))
                fw.flush()
                fw.close()
            } catch (ioex: IOException) {
                if (fw != null) {
                    try {
                        fw.flush()
                        fw.close()
                    } catch (ioex1: IOException) {
                    }
                }
            }
        }
    }

    open override fun log(level: Int, subSystem: String?, message: String) {
        requireNonNull<String>(message)
        val SPACER: String? =
            System.getProperty("line.separator") ?: "\n"
        // Only the text before the first line separator is kept, and then the thread name and one
        // separator are appended.
        var line = message.substring(0, message.indexOf(SPACER!!))
        val thread = Thread.currentThread()
        line = line + "\t→ Thread: " + thread.getName() + SPACER

        // The level travels as Message.what and the line as Message.obj, which handleMessage casts
        // back to String.
        handler.sendMessage(handler.obtainMessage(level, line))
    }

    companion object {
        private val MAX_SIZE = 6
        private val SAVE_LOG_SUF = ".csv"

        fun <T> requireNonNull(obj: T?): T {
            if (obj == null) throw NullPointerException()
            return obj
        }
    }
}

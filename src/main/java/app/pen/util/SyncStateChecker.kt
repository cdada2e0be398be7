/*
 * Provides file helpers: turning a path into a File, checking existence, creating directories,
 * deleting files or whole trees, summing directory sizes, copying a stream into a file and
 * formatting byte counts. Path-based methods go through getFileByPath, so a blank path becomes
 * null. The File-taking methods answer null with false or, for sizing, -1. Deletion and sizing
 * recurse depth-first through listFiles.
 */
package app.pen.util

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale

object SyncStateChecker {

    val HEX_DIGITS = charArrayOf(
        '0', '1', '2', '3', '4',
        '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E',
        'F'
    )
    private val LINE_SEP = System.getProperty("line.separator")

    fun exists(filePath: String): Boolean {
        val file = getFileByPath(filePath)
        return file != null && file.exists()
    }

    /**
     * 路径为空或全为空白字符时返回 null.
     */
    fun getFileByPath(filePath: String): File? {
        // Returns as soon as a non-whitespace character is seen and keeps the path untrimmed. For
        // example, "  " gives null, while " a" gives File(" a").
        var i = 0
        val len = filePath.length
        while (i < len) {
            if (!Character.isWhitespace(filePath[i])) {
                return File(filePath)
            }
            ++i
        }
        return null
    }

    fun createOrExistsDir(file: File?): Boolean {
        // An existing regular file at the path yields false; otherwise mkdirs also creates any
        // missing parent folders.
        return file != null && if (file.exists()) file.isDirectory() else file.mkdirs()
    }

    fun deletePath(filePath: String): Boolean {
        return delete(getFileByPath(filePath))
    }

    fun delete(file: File?): Boolean {
        if (file == null) return false
        // Dispatches on the path's current kind. A missing path is not a directory, so it goes to
        // deleteFile, which reports true.
        return if (file.isDirectory()) deleteDirectory(file) else deleteFile(file)
    }

    fun deleteDirectory(dir: File?): Boolean {
        if (dir == null) return false
        // 目录不存在返回true
        if (!dir.exists()) return true
        // 不是目录返回false
        if (!dir.isDirectory()) return false
        // 现在删除目录
        val files = dir.listFiles()
        // Children are removed depth-first, and the first failure returns false at once, so a
        // partly emptied tree can remain. Entries that are neither file nor directory are skipped.
        // A null listing counts as empty, leaving dir.delete() to decide the result.
        if (files != null && files.size != 0) {
            for (file in files) {
                if (file.isFile()) {
                    if (!file.delete()) return false
                } else if (file.isDirectory()) {
                    if (!deleteDirectory(file)) return false
                }
            }
        }
        return dir.delete()
    }

    fun deleteFile(file: File?): Boolean {
        // A missing file counts as success, while an existing directory returns false without
        // being deleted.
        return file != null && (!file.exists() || file.isFile() && file.delete())
    }

    /**
     * 获取目录大小.
     *
     * @param dir 目录
     * @return 结果
     */
    fun getDirectorySize(dir: File?): Long {
        // -1 marks an invalid argument. A subdirectory that disappears between listing and
        // recursion also adds -1 to the total.
        if (dir == null || !dir.exists() || !dir.isDirectory) {
            return -1
        }
        var size: Long = 0
        val files = dir.listFiles()
        if (files != null && files.size != 0) {
            for (file in files) {
                // Sizes add up recursively; for example, files of 100 and 200 bytes plus a
                // subfolder holding 50 give 350.
                size += if (file.isDirectory) {
                    getDirectorySize(file)
                } else {
                    file.length()
                }
            }
        }
        return size
    }

    fun writeStreamToFile(file: File,inputStream: InputStream):Boolean{
        var output: OutputStream? = null
        try {
            // FileOutputStream overwrites an existing file. If the parent folder is missing, it
            // fails with FileNotFoundException, which is caught below as an IOException.
            output = BufferedOutputStream(FileOutputStream(file))
            val buffer = ByteArray(8192)
            while (true) {
                val read = inputStream.read(buffer,0,8192)
                if (read != -1) {
                    output.write(buffer,0,read)
                } else break
            }
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } finally {
            try {
                // The input stream is closed on every path, including failures, so the caller must
                // not reuse it.
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            if (output != null) try {
                // Closing flushes the buffer, so a write error can first surface here. Returning
                // false from finally replaces the true that would otherwise follow.
                output.close()
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            }

        }
        return true
    }

    /**
     * 将字节长度格式化为可读文件大小.
     *
     * @param size 字节长度
     * @return 可读文件大小
     */
    fun formatFileSize(size: Long): String {
        // Uses binary units: 1536 gives "1.50KB", 500 gives "500.00B" and 0 gives "0KB". The
        // default locale decides the decimal mark. Negative sizes return a message string instead
        // of a size.
        val format: String =
            if (size < 0) "shouldn't be less than zero!" else if (size == 0L) "0KB" else if (size < 1024) String.format(
                Locale.getDefault(),
                "%.2fB",
                size.toDouble()
            ) else if (size < 1048576) String.format(
                Locale.getDefault(),
                "%.2fKB",
                size.toDouble() / 1024
            ) else if (size < 1073741824) String.format(
                Locale.getDefault(), "%.2fMB",
                size.toDouble() / 1048576
            ) else String.format(
            Locale.getDefault(), "%.2fGB", size.toDouble() / 1073741824
        )
        return format

    }

}

/*
 * Builds the app's directory paths as strings that end with the separator. File-storage paths come
 * from getFilesPath and cache paths from getCachePath. Each prefers external app storage when it
 * is mounted and falls back to internal storage. The record folders also append the current user's
 * openId from PenConfig. Paths are only composed here and never created on disk.
 */
package app.pen.util

import android.os.Environment
import android.text.TextUtils
import app.util.AppUtils
import java.io.File

object PathConfig{

    /**
     * The !! throws when the object is initialised if the property is missing.
     */
    val SEPARATOR = System.getProperty("file.separator")!!

    /**
     * Ends a record's cache folder name; the synced pieces are files inside it.
     */
    val opusSuffix = "_opus" + SEPARATOR

    /**
     * Characters besides letters, digits and CJK that a shared file's name keeps.
     */
    const val allowedChars = "_\\- "

    /**
     * A null file maps to "", which the callers below treat as unavailable storage.
     */
    fun toPath(file :File?):String{
        return file?.absolutePath ?:""
    }

    /**
     * 日志文件输出地址
     */
    fun getLogDir()= getFilesPath() + "log" + SEPARATOR

    /**
     * APP崩溃日志地址
     */
    fun getCrashLogDir() = getFilesPath() + "crashLog" + SEPARATOR

    fun getFilesPath(): String {
        val filePath: String = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            toPath(AppUtils.app.getExternalFilesDir(null))
        } else {
            ""
        }
        // This also covers getExternalFilesDir returning null while storage is mounted, since
        // toPath turns that into "". For example, "/storage/x/files" becomes "/storage/x/files/".
        return if (TextUtils.isEmpty(filePath)) {
            toPath(AppUtils.app.filesDir) + SEPARATOR
        } else filePath + SEPARATOR
    }

    fun getExternalCachePath(): String {
        // Returns the path without a trailing separator, or "" when storage is unmounted;
        // getCachePath adds the separator.
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            toPath(AppUtils.app.externalCacheDir)
        } else {
            ""
        }
    }

    /**
     * 获取缓存目录
     */
    fun getCachePath(): String {
        val cachePath = getExternalCachePath()
        return (if (TextUtils.isEmpty(cachePath)) {
            toPath(AppUtils.app.cacheDir)
        } else cachePath) + SEPARATOR
    }

    /**
     * 这是离线语音的文件存储
     */
    fun getOfflineSttCacheDir() = getCachePath() + "offlineSttCacheFiles" + SEPARATOR

    /**
     * 录音缓存文件夹, 按用户的 openId 区分
     */
    fun getRecordCacheDir() = getCachePath() + "recordCacheFiles" + PenConfig.requireInstance().openId + SEPARATOR

    /**
     * Image 缓存的根目录
     */
    fun getImagesDir() = getCachePath() + "images" + SEPARATOR

    /**
     * 这是录音的文件存储, 按用户的 openId 区分
     */
    fun getRecordFilesDir() = getFilesPath() + "recordFiles" + PenConfig.requireInstance().openId + SEPARATOR


    /**
     * 录音的分享缓存文件
     */
    fun getRecordShareCacheDir() = getCachePath() + "recordShareCacheFiles" + SEPARATOR

}

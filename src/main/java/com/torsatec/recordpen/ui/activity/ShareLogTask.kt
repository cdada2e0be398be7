/*
 * Zips one log directory into the app files path and passes the archive to ShareUtils for sharing;
 * the developer screen runs this off the main thread. Kind 0 uses the crash log directory with the
 * crash_ prefix, kind 1 the runtime log directory with the log_ prefix, and other kinds do
 * nothing. The archive name comes from the activity's zipFileName, which onDestroy also uses to
 * delete these archives.
 */
package com.torsatec.recordpen.ui.activity

import app.pen.util.PathConfig
import app.pen.util.ShareUtils
import app.export.ToastHelper
import app.util.AppUtils.zipDirectory
import java.io.FileNotFoundException

class ShareLogTask(private val kind: Int, private val activity: DeveloperActivity) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                try {
                    val sourceDirectory = PathConfig.getCrashLogDir()
                    val destinationZipFile = PathConfig.getFilesPath() + "crash_" + activity.zipFileName
                    zipDirectory(sourceDirectory, destinationZipFile)
                    // The path is rebuilt the same way for sharing; it must stay equal both to the
                    // zip destination and to the path that onDestroy deletes.
                    val filePath = PathConfig.getFilesPath() + "crash_" + activity.zipFileName
                    ShareUtils.shareSimpleFile(
                        activity, filePath,
                        "包含崩溃日志文件", "崩溃日志 " + activity.zipFileName, "分享日志文件"
                    )
                } catch (e: java.lang.Exception) {
                    // A null pointer or a missing file is reported as missing logs; any other
                    // failure while zipping or sharing shows a generic share-failure toast.
                    when(e) {
                        is NullPointerException, is FileNotFoundException -> {
                            ToastHelper.getInstance().showToast("日志文件不存在")
                        }
                        else -> {
                            ToastHelper.getInstance().showToast("分享失败")
                        }
                    }
                }
            }
            1 -> {
                try {
                    val sourceDirectory = PathConfig.getLogDir()
                    val destinationZipFile = PathConfig.getFilesPath() + "log_" + activity.zipFileName
                    zipDirectory(sourceDirectory, destinationZipFile)
                    val filePath = PathConfig.getFilesPath() + "log_" + activity.zipFileName
                    ShareUtils.shareSimpleFile(
                        activity, filePath,
                        "包含运行时日志文件", "运行时日志 " + activity.zipFileName, "分享运行时日志文件"
                    )
                } catch (e: java.lang.Exception) {
                    when(e) {
                        is NullPointerException, is FileNotFoundException -> {
                            ToastHelper.getInstance().showToast("日志文件不存在")
                        }
                        else -> {
                            ToastHelper.getInstance().showToast("分享失败")
                        }
                    }
                }
            }
        }
    }
}

/*
 * Reports an audio conversion's progress in a progress dialog and, once the converted file is
 * ready, closes the dialog and opens a share chooser for it. Progress updates are throttled
 * through lastProgressTime, which persists across calls. Any onStatus call closes the dialog and
 * shows a conversion-error toast.
 */
package app.export

import android.app.Activity
import app.dialog.choice.bottom.progress.ProgressDialog
import app.log.Logger
import app.pen.util.ProgressCallback
import app.pen.util.ShareUtils
import app.pen.util.ThreadUtil
import app.pen.util.getApp
import com.torsatec.record.pen.R
import com.torsatec.record.pen.core.bean.db.RecordFiles
import app.util.AppUtils
import java.io.File

/**
 * 进度回调使用户知道转码具体进度
 */
class ExportCallback(
    private val dialogHolder: ProgressDialog,
    private val activity: Activity,
    private val recordFile: RecordFiles
) :
    ProgressCallback {
    /**
     * Time of the last shown update; starting at 0 lets the first progress report through at once.
     */
    private var lastProgressTime = 0L
    /**
     * Every status value is handled as a failure; the value itself is not inspected.
     */
    override fun onStatus(status: Int) {
        dialogHolder.dismiss()
        AppUtils.showWarningToast(getApp().getString(R.string.convertError))
    }

    override fun onProgress(progress: Double) {
        dialogHolder.dialog?.run {
            // 每秒最多刷新一次进度
            if (isShowing && System.currentTimeMillis() - lastProgressTime > 1000) {
                lastProgressTime = System.currentTimeMillis()
                val tip = getApp().getString(R.string.waitDataTip)
                // Progress is truncated, not rounded; 42.9 shows as "42%". The converters report
                // from their own thread; the dialog's text is set on the main thread.
                ThreadUtil.runOnMainThread { dialogHolder.message = tip + progress.toInt() + "%" }
            }
        }
    }

    override fun onFileReady(outFile: File) {//文件转码完成

        // The dialog is dismissed before sharing, so a failed share still leaves no dialog open
        // and only shows the share-failure toast.
        dialogHolder.dismiss()
        try {
            ShareUtils.shareSimpleFile(
                activity,
                outFile.absolutePath,
                recordFile.title,
                recordFile.digest,
                getApp().getString(R.string.shareToWhere)
            )
        } catch (e: Exception) {
            Logger.warnThrowable(RecordUtils.TAG, e)
            AppUtils.showWarningToast(getApp().getString(R.string.shareFail))
        }
    }

}

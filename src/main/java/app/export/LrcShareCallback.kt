/*
 * Collects transcribed text segments as they arrive, then writes them to a .txt file in the share
 * cache directory and shares it. The listener must receive every onLrcLoaded call before
 * onLrcListLoaded. The final call ignores its list and uses only the text accumulated in lrcText.
 */
package app.export

import android.app.Activity
import app.audio.lrc.AudioLrcUtils
import app.dialog.choice.bottom.progress.ProgressDialog
import app.log.Logger
import app.pen.util.PathConfig
import app.pen.util.ShareUtils
import app.pen.util.getApp
import app.pen.util.lineSeparator
import com.torsatec.record.pen.R
import com.torsatec.record.pen.core.audio.lrc.AudioLrc
import com.torsatec.record.pen.core.bean.db.RecordFiles
import app.util.AppUtils
import java.io.File

/**
 * 转文字并分享
 */
class LrcShareCallback(
    private val dialogHolder: ProgressDialog,
    private val recordFile: RecordFiles,
    private val activity: Activity
) :
    AudioLrcUtils.LrcGetListener {
    // 已加载的文字
    private var lrcText = ""

    override fun onLrcLoaded(audioLrc: AudioLrc) {
        // Each segment is followed by a line separator, so the written file has one segment per
        // line.
        lrcText += audioLrc.text + lineSeparator
    }

    override fun onLrcListLoaded(audioLrcList: MutableList<AudioLrc>) {//list 无用 ？
        dialogHolder.dismiss()
        // Blank covers both no segments at all and whitespace-only segments; in that case no file
        // is written.
        if (lrcText.isBlank()) {
            AppUtils.showDefaultToast(getApp().getString(R.string.sttIsBlankShareTip))
            return
        }
        // The digest is preferred when non-blank, otherwise the title is used. The regex then
        // drops every run of characters outside digits, ASCII letters, CJK ideographs, the listed
        // punctuation and PathConfig.allowedChars. For example, "a b" becomes "ab" if space is not
        // in allowedChars.
        val name = if (recordFile.digest.isNotBlank()) recordFile.digest else recordFile.title
        // 如果有名称就用名称来命名文件
        val shareName = name.replace(
            Regex("[^0-9a-zA-Z\u4e00-\u9fa5.，,。？${PathConfig.allowedChars}]+"),
            ""
        )

        val path =PathConfig.getRecordShareCacheDir() + shareName + ".txt"
        val wavFile = File(path)
        try {
            // writeText needs an existing parent directory; a null parent is turned into an
            // exception, so it ends in the share-failure toast.
            val dir = wavFile.parentFile ?: throw NullPointerException()
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // 写文件
            wavFile.writeText(this.lrcText)

            // 分享文件
            ShareUtils.shareSimpleFile(
                activity,
                path,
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

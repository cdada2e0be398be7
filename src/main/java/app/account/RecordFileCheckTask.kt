/*
 * Loads the per-second decibel values saved for the activity's current recording, then either
 * hands them to the language pop view for drawing or asks the player presenter to build them
 * again. As a Runnable it reads activity.recordFile, feeds each UTF-8 line through
 * DecibelStringParser into one shared list, and checks the list size against the recording length
 * in whole seconds.
 */
package app.account

import app.audio.decibel.DecibelStringParser
import app.log.Logger
import app.pen.util.SyncStateChecker
import com.torsatec.recordpen.ui.activity.SyncRecordActivity
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader

class RecordFileCheckTask(val activity: SyncRecordActivity) : Runnable {
    override fun run() {
        val audioDbPath = activity.recordFile!!.audioDbPath
        if (SyncStateChecker.hasAudioDb(audioDbPath)) {
            val file = File(audioDbPath)
            val values = ArrayList<Double>()
            if (file.exists()) {
                val lgs = DecibelStringParser(values)
                BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8)).use {
                    it.lineSequence().forEach(lgs)
                }
            }
            //判断录音文件的时间与分贝文件的大小是否一致
            if (activity.recordFile!!.duration / 1000 != values.size) {
                Logger.warn(activity.tag, "audioDb size != duration")
                SyncStateChecker.deletePath(activity.recordFile!!.audioDbPath)
                //重新生成
                (activity.presenter as PlayerPresenter?)?.setCurrentFile(activity.recordFile!!)
            } else {
                val speakerView = SyncRecordActivity.getBinding(this.activity).sttLanguagePopView
                speakerView.lrcItems.addAll(values)
                speakerView.postInvalidate()
            }
        } else {
            //生成分贝文件
            (activity.presenter as PlayerPresenter?)?.setCurrentFile(
                activity.recordFile!!
            )
        }
    }
}

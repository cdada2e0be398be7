/*
 * Confirms a rename dialog: the text passed as data becomes the record's digest, is persisted, and
 * on success replaces the adapter row at position.
 */
package app.mine.page

import android.app.Dialog
import app.stats.Analytics
import app.dialog.choice.bottom.DialogBase
import app.dialog.choice.bottom.DialogButtonListener
import app.db.RecordFilesDao
import app.util.AppUtils
import com.torsatec.record.pen.R
import com.torsatec.record.pen.core.bean.db.RecordFiles

class RenameConfirmListener(
    private val fragment: SearchFragment,
    private val recordFile: RecordFiles,
    private val position: Int
) : DialogButtonListener<DialogBase<Dialog>?> {
    override fun onClick(dialog: DialogBase<Dialog>?, which: Int, data: Any?) {
        val name: String? = data as String?
        if (name == null || name.length == 0) {
            AppUtils.showWarningToast(fragment.getString(R.string.titleNotEmpty))
        } else {
            dialog!!.dismiss()
            recordFile.digest = name
            // The digest is already set on recordFile at this point, so it stays changed in memory
            // even if the update fails.
            if (RecordFilesDao.updateDigest(recordFile, true)) {
                Analytics.addEditTitle()
                fragment.adapter.replaceFile(position, recordFile)
            } else {
                AppUtils.showNoticeToast(fragment.getString(R.string.editFail))
            }
        }
    }
}

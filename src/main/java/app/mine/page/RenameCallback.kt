/*
 * Handles the OK button of a starred record's edit-title dialog. It rejects empty input, then
 * saves the text as the record's digest through the DAO. On success it reports the edit and
 * replaces the adapter row; when starred records are sorted by update time, it also moves that row
 * to the top.
 */
package app.mine.page

import app.stats.Analytics
import app.db.RecordFilesDao
import app.dialog.choice.bottom.DialogBase
import app.dialog.choice.bottom.DialogButtonListener
import app.pen.util.ConfigManager
import app.util.AppUtils
import com.torsatec.record.pen.R
import com.torsatec.record.pen.core.bean.db.RecordFiles

class RenameCallback constructor(
        private val fragment: StarRecordFragment,
        private val files: RecordFiles,
        private val position: Int
) : DialogButtonListener<DialogBase<*>> {

    override fun onClick(dialog: DialogBase<*>, buttonId: Int, inputText: Any?) {
        if (inputText == null || (inputText as String).isEmpty()) {
            AppUtils.showWarningToast(fragment.getString(R.string.titleNotEmpty))
            // Returning before dismiss keeps the dialog open so the user can try again.
            return
        }

        // The in-memory record gets the new digest before saving, so it keeps that text even if
        // the update fails.
        files.digest = inputText
        if (RecordFilesDao.updateDigest(files, true)) {
            Analytics.addEditTitle()
            fragment.mAdapter.replaceFile(position, files)
            // 1: starred records are sorted by update time
            if (ConfigManager.getInstance().getStarRecordSortType() == 1) {
                fragment.mAdapter.moveFileToTop(position)
            }
        } else {
            AppUtils.showNoticeToast(fragment.getString(R.string.editFail))
        }
        dialog.dismiss()
    }

}

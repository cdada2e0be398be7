/*
 * Handles the rename dialog's button: it saves the typed text as the record's digest and updates
 * that record's row in the list.
 */
package app.mine.page

import app.dialog.choice.bottom.DialogBase
import app.dialog.choice.bottom.DialogButtonListener
import app.db.RecordFilesDao
import app.stats.Analytics
import app.pen.util.ConfigManager
import com.torsatec.record.pen.R
import com.torsatec.record.pen.core.bean.db.RecordFiles
import app.util.AppUtils

internal class RenameDialogCallback(
    val presenter: RecordListFragment,
    val file: RecordFiles,
    val position: Int
) : DialogButtonListener<DialogBase<*>> {
    override fun onClick(dialog: DialogBase<*>?, which: Int, extra: Any?) {
        val title = extra as String?
        if (title == null || title.isEmpty()) {
            AppUtils.showWarningToast(presenter.getString(R.string.titleNotEmpty))
            return
        }
        dialog!!.dismiss()
        file.digest = title
        // The list row changes only when the database update succeeds; otherwise a failure notice
        // is shown.
        if (RecordFilesDao.updateDigest(file, true)) {
            Analytics.addEditTitle()
            presenter.mAdapter.replaceFile(position, file)
            // When allRecordSortType is 1, the renamed row is also moved to the top.
            if (ConfigManager.getInstance().allRecordSortType == 1) {
                presenter.mAdapter.moveFileToTop(position)
            }
        } else {
            AppUtils.showNoticeToast(presenter.getString(R.string.editFail))
        }
    }

}

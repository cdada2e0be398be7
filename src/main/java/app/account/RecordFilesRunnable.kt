/*
 * Runnable that shows the given RecordFiles on the presenter's view when a view is attached.
 */
package app.account

import com.torsatec.record.pen.core.bean.db.RecordFiles

 class RecordFilesRunnable (val owner: RecordPlaybackPresenter, val files: RecordFiles) : Runnable {
    override fun run() {
        owner.view?.showFiles(files)
    }
}

/*
 * A Runnable that passes the file to the playback view's onPlayStateChanged, with its success flag
 * as the playing argument.
 */
package app.account

import com.torsatec.record.pen.core.bean.db.RecordFiles

class FileCompleteRunnable(val presenter: RecordPlaybackPresenter?, val fileInfo: RecordFiles?, val success: Boolean) : Runnable {
    override fun run() {
        presenter!!.view?.onPlayStateChanged(fileInfo, success)
    }

}

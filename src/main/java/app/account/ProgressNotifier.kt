/*
 * Runnable that pushes a progress value to the playback view.
 */
package app.account

import app.pen.util.PenConfig

class ProgressNotifier(private val presenter: RecordPlaybackPresenter, private val size: Long) : Runnable {

    override fun run() {
        // With offline STT enabled and a nonzero upload type, the raw size is shown. Otherwise the
        // value is a percentage of the current file, e.g. 512 of 2048 bytes gives 25.0.
        val value = if (PenConfig.getInstance().isSttOfflineEnabled() && PenConfig.getInstance().sttOfflineUploadType != 0) {
            size.toFloat()
        } else {
            val rf = presenter.currentFile
            ((size / rf!!.fileSize.toDouble()) * 100f).toFloat()
        }

        presenter.view?.showProgress(value)
    }
}

package app.account

import app.log.Logger

/**
 * Run on every start of the main screen. The app's daily statistics stay in the AppStatisticsDB
 * table: the code names no server route for them, so nothing is sent.
 */
class UploadStatisticsTask(private val presenter: WifiSyncPresenter) : Runnable {
    override fun run() {
        Logger.info(presenter.logTag, "statistics kept on the device: no upload route")
    }
}

/*
 * Runnable that tells the playback presenter's view it has completed.
 */
package app.account

class ConnectionNotifier(private val presenter: RecordPlaybackPresenter) : Runnable {
    override fun run() {
        presenter.view?.onCompleted()
    }
}

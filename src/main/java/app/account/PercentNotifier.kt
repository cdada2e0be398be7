/*
 * Runnable that shows a stored percentage on the playback presenter's view.
 */
package app.account

class PercentNotifier(private val presenter: RecordPlaybackPresenter, private val percent: Double) : Runnable {

    override fun run() {
        presenter.view?.showPercent(percent)
    }
}

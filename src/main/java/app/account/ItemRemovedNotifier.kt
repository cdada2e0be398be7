/*
 * Runnable that asks the playback view to remove the item at its stored index.
 */
package app.account

class ItemRemovedNotifier(private val presenter: RecordPlaybackPresenter, private val index: Int) : Runnable {

    override fun run() {
        presenter.view?.removeItem(index)
    }
}

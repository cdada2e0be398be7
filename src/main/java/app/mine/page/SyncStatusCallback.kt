/*
 * Shows the presenter's empty state only when the toggle result is false.
 */
package app.mine.page

import app.ble.callback.ToggleCallback

class SyncStatusCallback(private val presenter: FileSyncPresenter) : ToggleCallback {
    override fun onResult(result: Boolean) {
        if (!result) {
            presenter.view?.showEmptyState()
        }
    }
}

/*
 * Concrete presenter for a SyncView that adds nothing to what BaseSyncPresenter supplies.
 */
package app.account

class DeveloperPresenter(view: SyncView) : BaseSyncPresenter(view)

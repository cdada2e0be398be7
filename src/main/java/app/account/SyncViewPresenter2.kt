package app.account

/**
 * Presenter for a SyncView; all of its behavior comes from BaseSyncPresenter.
 */
class SyncViewPresenter2(view: SyncView) : BaseSyncPresenter(view)

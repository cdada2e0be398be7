package app.mine.page

/**
 * Sync presenter that adds nothing to BaseSyncPresenter.
 */
class SyncPresenter(proxy:SyncView):BaseSyncPresenter(proxy)

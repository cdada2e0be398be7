package app.account

import app.base.BasePresenter

/**
 * Base presenter of the login screen's SyncEventListener view.
 */
abstract class BaseSyncView(view: SyncEventListener) : BasePresenter<SyncEventListener>(view)

package app.account

import app.base.BasePresenter

/**
 * Base presenter bound to a SyncView; it declares no members of its own.
 */
abstract class BaseSyncPresenter(view: SyncView) : BasePresenter<SyncView>(view)

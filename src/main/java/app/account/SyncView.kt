package app.account

import app.base.MvpView

/**
 * View of a SyncViewPresenter2; it declares no members of its own.
 */
interface SyncView : MvpView<Any?>

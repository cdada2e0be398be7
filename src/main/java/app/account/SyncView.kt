package app.account

import app.base.MvpView

/**
 * View of a DeveloperPresenter; it declares no members of its own.
 */
interface SyncView : MvpView<Any?>

package app.account

import app.base.MvpView

/**
 * View of a ContentPresenter; it declares no members of its own.
 */
interface RecordContractView : MvpView<Any?>

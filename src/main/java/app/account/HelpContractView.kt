package app.account

import app.base.MvpView

/**
 * View of a HelpPresenterImpl; it declares no members of its own.
 */
interface HelpContractView : MvpView<Any?>

package app.account

import app.base.BasePresenter

/**
 * Presenter for a HelpContractView; it declares no members of its own.
 */
class HelpPresenterImpl(view: HelpContractView) : BasePresenter<HelpContractView>(view)

package app.account

import app.base.BasePresenter

/**
 * Presenter for a HelpView; HelpResultCallback reaches the view through it.
 */
class HelpPresenter(view: HelpView) : BasePresenter<HelpView>(view)

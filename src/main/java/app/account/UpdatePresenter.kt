package app.account

import app.base.BasePresenter

/**
 * Base presenter for UpdateView.
 */
abstract class UpdatePresenter(view: UpdateView) : BasePresenter<UpdateView>(view)

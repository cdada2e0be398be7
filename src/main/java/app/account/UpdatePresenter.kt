package app.account

import app.base.BasePresenter

/**
 * Base presenter for UpdateView; the view type is nullable here.
 */
abstract class UpdatePresenter(view: UpdateView) : BasePresenter<UpdateView?>(view)

/*
 * Abstract presenter base that ties BasePresenter to a PresenterView.
 */
package app.account

import app.base.BasePresenter

abstract class BaseBindingPresenter(v: PresenterView) : BasePresenter<PresenterView>(v)

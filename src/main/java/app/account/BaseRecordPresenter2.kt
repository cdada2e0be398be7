/*
 * Abstract presenter base that ties BasePresenter to a HelpView.
 */
package app.account

import app.base.BasePresenter

abstract class BaseRecordPresenter2(p: HelpView) : BasePresenter<HelpView>(p)

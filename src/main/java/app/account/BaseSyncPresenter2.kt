/*
 * Abstract presenter base that ties BasePresenter to a CommonResponseView and adds no members.
 */
package app.account

import app.base.BasePresenter

abstract class BaseSyncPresenter2(view: CommonResponseView) : BasePresenter<CommonResponseView>(view)

package app.account

import app.base.BasePresenter

/**
 * Presenter root for RefreshView; declares no members of its own.
 */
abstract class RefreshPresenterBase(v: RefreshView) : BasePresenter<RefreshView>(v)

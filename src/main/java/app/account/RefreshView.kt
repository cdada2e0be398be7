package app.account

import app.base.BaseView

/**
 * Single-callback view; its presenter must extend RefreshPresenterBase.
 */
interface RefreshView : BaseView<RefreshPresenterBase> {
    fun onRefresh()
}

/*
 * Abstract presenter base for the personal settings page view.
 */
package app.mine.page

import app.base.BasePresenter

abstract class BaseMinePresenter(view:MineView):BasePresenter<MineView>(view)

/*
 * Concrete presenter for the personal settings page, adding nothing to BaseMinePresenter.
 */
package app.mine.page

class MinePresenter(baseView:MineView):BaseMinePresenter(baseView) {
}

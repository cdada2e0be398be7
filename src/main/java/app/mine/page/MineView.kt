/*
 * Marker view contract for the personal settings page; it declares no methods.
 */
package app.mine.page

import app.base.MvpView

interface MineView:MvpView<Any?> {

}

/*
 * Screen contract that adds a single refresh callback to MvpView.
 */
package app.account

import app.base.MvpView

interface RefreshView : MvpView<Any?> {
    fun refresh()
}

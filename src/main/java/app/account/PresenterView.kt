/*
 * View contract that adds showResult, taking any result message, to MvpView.
 */
package app.account

import app.base.MvpView

interface PresenterView : MvpView<Any?> {
    fun showResult(resultMsg: Any?)
}

/*
 * A view that receives an integer progress value.
 */
package app.account

import app.base.MvpView

interface UpdateView : MvpView<Any?> {
    fun showProgress(progress: Int)
}

/*
 * View contract for page fragments: an MvpView with an Any? type argument.
 */
package app.mine.page

import app.base.MvpView

interface PageView : MvpView<Any?> {
}

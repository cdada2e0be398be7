/*
 * Abstract presenter base bound to an AccountView, adding nothing to BasePresenter.
 */
package app.account

import app.base.BasePresenter

abstract class BaseFragmentPresenter(view: AccountView): BasePresenter<AccountView>(view)

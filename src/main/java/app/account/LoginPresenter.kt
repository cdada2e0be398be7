/*
 * A BasePresenter bound to LoginView that adds no members.
 */
package app.account

import app.base.BasePresenter

abstract class LoginPresenter(view: LoginView) : BasePresenter<LoginView>(view)

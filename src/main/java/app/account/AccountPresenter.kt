/*
 * Declares a LoginPresenter subtype for a LoginView that adds no members of its own.
 */
package app.account

class AccountPresenter(baseView: LoginView) : LoginPresenter(baseView)

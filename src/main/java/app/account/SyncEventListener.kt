/*
 * View contract that adds a single callback taking a login result of any type.
 */
package app.account

import app.base.MvpView

interface SyncEventListener : MvpView<Any?> {
    fun onLoginResult(loginResult: Any?)
}

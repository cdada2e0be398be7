/*
 * View callbacks for login, account-check and registration results. The last two take untyped
 * arguments.
 */
package app.account

import app.base.MvpView
import com.torsatec.recordpen.bean.CommonResponseBean

interface LoginView : MvpView<Any?> {
    fun showLoginResult(response: CommonResponseBean)
    fun onCheckAccountResult(args: Any?)
    fun onRegisterResult(arg1: Any?)
}

package app.account

import app.base.MvpView
import com.torsatec.recordpen.bean.CommonResponseBean

/**
 * View contract for login; results arrive as CommonResponseBean, possibly null.
 */
interface LoginView : MvpView<LoginPresenter?> {
    fun showLoginResult(response: CommonResponseBean?)
    fun onLoginStarted(args: Any?)
    fun onLoginFailed(arg1: Any?)
}

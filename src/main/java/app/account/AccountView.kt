/*
 * Callbacks an account view receives from its presenter: a common response bean, a result of any
 * type, or a failure bean.
 */
package app.account

import app.base.MvpView
import com.torsatec.recordpen.bean.CommonResponseBean

interface AccountView : MvpView<Any?> {
    fun showCommonResponse(response: CommonResponseBean)
    fun showResult(response: Any?)
    fun showFailure(response: CommonResponseBean)
}

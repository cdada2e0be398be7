/*
 * Parses a register reply as CommonResponseBean and passes it to the view. Request errors pass the
 * raw Response to an onRegisterResult overload instead.
 */
package app.account

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.torsatec.recordpen.bean.CommonResponseBean

/**
 * Reports register outcomes; onError does not call the base onError.
 */
internal class RegisterCallback(val presenter: AccountPresenter) : StringCallback() {
    override fun onError(response: Response<String>?) {
        presenter.view?.onRegisterResult(response)
    }

    override fun onSuccess(response: Response<String>?) {
        val result = if (response?.body() != null) {
            CommonResponseBean.CREATOR.objectFromData(response.body()!!)
        } else {
            // A success without a body throws here instead of reporting to the view.
            throw NullPointerException()
        }

        presenter.view?.onRegisterResult(result)
    }
}

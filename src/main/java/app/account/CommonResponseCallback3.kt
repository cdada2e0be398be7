package app.account

import com.torsatec.recordpen.bean.CommonResponseBean

/**
 * Reports login outcomes; onError does not call the base onError.
 */
internal class CommonResponseCallback3(val presenter: AccountPresenter) : b.f.a.c.d() {
    override fun onError(response: b.f.a.i.d<String>?) {
        presenter.view?.showLoginError(response)
    }

    override fun onSuccess(response: b.f.a.i.d<String>?) {
        // A null response or null `a` throws NullPointerException.
        val result = if (response?.a != null) {
            CommonResponseBean.CREATOR.objectFromData(response.a!!)
        } else {
            throw NullPointerException()
        }

        presenter.view?.showLoginResult(result)
    }
}

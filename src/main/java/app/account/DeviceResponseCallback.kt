package app.account

import app.member.http.ResponseCallback
import b.f.a.i.d
import com.torsatec.recordpen.bean.CommonResponseBean

/**
 * Both outcomes call onLoadStarted: onError passes the response wrapper and onSuccess passes its
 * body, so the view must accept either.
 */
class DeviceResponseCallback(val presenter: AccountPresenter2, clazz: Class<*>) :
    ResponseCallback<CommonResponseBean>(clazz) {

    override fun onError(response: d<CommonResponseBean>) {
        super.onError(response)
        presenter.view?.onLoadStarted(response)
    }

    override fun onSuccess(response: d<CommonResponseBean>) {
        super.onSuccess(response)
        val bean: CommonResponseBean = response.a
        presenter.view?.onLoadStarted(bean)
    }
}

package app.account

import app.member.http.ResponseCallback
import b.f.a.i.d
import com.torsatec.recordpen.bean.CommonResponseBean

/**
 * Both outcomes call onLoadFailed: the error path passes the wrapper and the success path passes
 * the body.
 */
class DeviceErrorCallback(val presenter: AccountPresenter2, clazz: Class<*>) :
    ResponseCallback<CommonResponseBean>(clazz) {

    override fun onError(response: d<CommonResponseBean>) {
        super.onError(response)
        presenter.view?.onLoadFailed(response)
    }

    override fun onSuccess(response: d<CommonResponseBean>) {
        super.onSuccess(response)
        val bean: CommonResponseBean = response.a
        presenter.view?.onLoadFailed(bean)
    }
}

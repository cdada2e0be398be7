/*
 * Handles the recorder-list response. A successful body with non-null data shows the recorders. An
 * unsuccessful body, null data or a transport error shows the load error, with the raw response
 * passed to the view.
 */
package app.account

import app.member.http.MemberApi.ResponseCallback
import com.lzy.okgo.model.Response
import com.torsatec.recordpen.bean.ResponseStringArrayList

class RecorderListCallback(private val presenter: RecorderListPresenter, clazz: Class<ResponseStringArrayList>) : ResponseCallback<ResponseStringArrayList>(clazz) {

    override fun onSuccess(response: Response<ResponseStringArrayList>) {
        super.onSuccess(response)
        if (response.body().isSuccess() && response.body().data != null) {
            presenter.view?.showRecorders(response.body().data!!)
        } else {
            presenter.view?.showLoadError(response)
        }
    }

    override fun onError(response: Response<ResponseStringArrayList>) {
        super.onError(response)
        presenter.view?.showLoadError(response)
    }
}

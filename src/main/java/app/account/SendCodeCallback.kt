package app.account

import com.torsatec.recordpen.bean.CommonResponseBean

/**
 * Both success and error bodies are parsed as CommonResponseBean and passed to onSendCodeResult.
 */
internal class SendCodeCallback(val presenter: AccountPresenter) : b.f.a.c.d() {
    override fun onError(response: b.f.a.i.d<String>?) {
        super.onError(response)
        // A null response or null `a` throws NullPointerException, in either path.
        val bean: CommonResponseBean = if (response?.a != null) {
            CommonResponseBean.CREATOR.objectFromData(response.a)
        } else {
            throw NullPointerException()
        }
        presenter.view?.onSendCodeResult(bean)
    }

    override fun onSuccess(response: b.f.a.i.d<String>?) {
        val bean: CommonResponseBean = if (response?.a != null) {
            CommonResponseBean.CREATOR.objectFromData(response.a)
        } else {
            throw NullPointerException()
        }
        presenter.view?.onSendCodeResult(bean)
    }
}

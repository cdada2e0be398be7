package app.account

import app.base.MvpView
import b.f.a.i.d
import com.torsatec.recordpen.bean.ResponseStringArrayList

/**
 * On failure the view receives the whole response object, not just a message.
 */
interface RecorderListView : MvpView<BasePresenterWithView> {
    fun showRecorders(recorders: List<String>)
    fun showLoadError(resultMsg: d<ResponseStringArrayList>)
}

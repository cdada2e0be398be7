/*
 * View contract for the recorder list: it gets the recorder strings on success and the raw HTTP
 * response on failure.
 */
package app.account

import app.base.MvpView
import com.lzy.okgo.model.Response
import com.torsatec.recordpen.bean.ResponseStringArrayList

interface RecorderListView : MvpView<Any?> {
    fun showRecorders(recorders: List<String>)
    fun showLoadError(resultMsg: Response<ResponseStringArrayList>)
}

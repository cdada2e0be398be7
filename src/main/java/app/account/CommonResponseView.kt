package app.account

import app.base.MvpView
import com.torsatec.recordpen.bean.CommonResponseBean

/**
 * Receives the parsed body of a successful common request from CommonResponseCallback2.
 */
interface CommonResponseView : MvpView<Any?> {

    fun showResponse(response: CommonResponseBean)
}

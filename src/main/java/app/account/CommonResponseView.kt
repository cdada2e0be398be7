package app.account

import app.base.MvpView
import com.torsatec.recordpen.bean.CommonResponseBean

/**
 * Receives the parsed body of a successful common request from SaveFeedbackCallback.
 */
interface CommonResponseView : MvpView<Any?> {

    fun showResponse(response: CommonResponseBean)
}

package app.account

import app.base.MvpView

/**
 * View of ModifyNumberPresenter: ReminderResponseCallback reports the verify-code reply to
 * onResult, FeedbackResponseCallback the /updatePhone reply to onResponse (the bean, or on a
 * failed request the response wrapper).
 */
interface FeedbackView : MvpView<Any?> {
    fun onResult(result: Any?)

    fun onResponse(response: Any?)
}

package app.account

import app.base.MvpView

/**
 * View of ForgotPasswordPresenter: DeviceResponseCallback reports to onLoadStarted,
 * DeviceErrorCallback to onLoadFailed, each with the reply's bean or, on a failed request, the
 * response wrapper.
 */
interface FeedbackContractView : MvpView<Any?> {
    fun onLoadStarted(url: Any?)

    fun onLoadFailed(url: Any?)
}

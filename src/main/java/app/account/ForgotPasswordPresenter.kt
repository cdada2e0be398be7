/*
 * Feedback presenter bound to a FeedbackContractView, adding nothing to BaseFeedbackPresenter.
 */
package app.account

class ForgotPasswordPresenter(baseView: FeedbackContractView) :
    BaseFeedbackPresenter(baseView)

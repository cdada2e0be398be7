package app.account

/**
 * Presenter for FeedbackContractView; it adds no members to BaseFeedbackPresenter.
 */
class AccountPresenter2(baseView: FeedbackContractView) :
    BaseFeedbackPresenter(baseView)

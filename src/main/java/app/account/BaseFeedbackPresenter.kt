package app.account

import app.base.BasePresenter

/**
 * Base presenter for FeedbackContractView.
 */
abstract class BaseFeedbackPresenter(view: FeedbackContractView) : BasePresenter<FeedbackContractView>(view)

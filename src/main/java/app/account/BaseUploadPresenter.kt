package app.account

import app.base.BasePresenter

/**
 * Base presenter for FeedbackView.
 */
abstract class BaseUploadPresenter(view: FeedbackView) : BasePresenter<FeedbackView>(view)

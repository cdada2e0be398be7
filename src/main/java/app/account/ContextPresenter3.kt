package app.account

import android.content.Context

/**
 * Presenter for FeedbackView; it adds no members to BaseUploadPresenter.
 */
class ContextPresenter3(context: Context, view: FeedbackView) :
    BaseUploadPresenter(view)

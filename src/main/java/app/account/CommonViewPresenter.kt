package app.account

import android.content.Context

/**
 * Presenter whose view receives results from SaveFeedbackCallback.
 */
class CommonViewPresenter(context: Context, view: CommonResponseView) : BaseSyncPresenter2(view)

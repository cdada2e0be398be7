package app.account

import android.content.Context

/**
 * Presenter whose view receives results from CommonResponseCallback2.
 */
class CommonViewPresenter(context: Context, view: CommonResponseView) : BaseSyncPresenter2(view)

/*
 * Upload presenter for a FeedbackView; ReminderResponseCallback reports through its view.
 */
package app.account

import android.content.Context

class ModifyNumberPresenter(context: Context, view: FeedbackView) :
    BaseUploadPresenter(view)

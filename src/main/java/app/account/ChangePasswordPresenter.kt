package app.account

import android.content.Context

/**
 * Presenter for PresenterView; it adds no members to BaseBindingPresenter.
 */
class ChangePasswordPresenter(context: Context, view: PresenterView) : BaseBindingPresenter(view)

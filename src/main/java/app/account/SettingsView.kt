package app.account

import app.base.MvpView

/**
 * View of a BaseMvpPresenter; it declares no methods of its own.
 */
interface SettingsView : MvpView<Any?>

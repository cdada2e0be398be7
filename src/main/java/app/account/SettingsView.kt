package app.account

import app.base.MvpView

/**
 * View whose presenter type is BaseMvpPresenter; it declares no methods of its own.
 */
interface SettingsView : MvpView<Any?>

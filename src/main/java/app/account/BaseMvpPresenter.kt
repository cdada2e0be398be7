/*
 * Abstract presenter base bound to a SettingsView, adding nothing to BasePresenter.
 */
package app.account

import app.base.BasePresenter

abstract class BaseMvpPresenter(view: SettingsView) : BasePresenter<SettingsView>(view)

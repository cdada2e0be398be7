package app.account

/**
 * Concrete presenter for a SettingsView, adding nothing to BaseMvpPresenter.
 */
class SettingsPresenter(baseView: SettingsView) : BaseMvpPresenter(baseView)

package app.account

import app.base.BasePresenter

/**
 * Base presenter for CacheClearView.
 */
abstract class BaseSettingsPresenter(view: CacheClearView) : BasePresenter<CacheClearView>(view)

package app.account

import app.base.BasePresenter

/**
 * Base presenter bound to a CacheClearView; it declares no members of its own.
 */
abstract class BaseSettingsPresenter(view: CacheClearView) : BasePresenter<CacheClearView>(view)

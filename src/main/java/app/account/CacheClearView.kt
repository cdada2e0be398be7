package app.account

import app.base.MvpView

/**
 * View of ContextBasePresenter (the common settings screen); told when the cache has been cleared.
 */
interface CacheClearView : MvpView<Any?> {
    fun onCacheCleared()
}

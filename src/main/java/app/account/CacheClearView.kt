package app.account

import app.base.MvpView

/**
 * The settings screen as its cache presenter sees it: told when the cache has been cleared.
 */
interface CacheClearView : MvpView<Any?> {
    fun onCacheCleared()
}

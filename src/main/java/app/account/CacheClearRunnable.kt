package app.account

import app.export.RecordUtils
import app.pen.util.ThreadUtil

/**
 * Clears the cache off the main thread, then tells the view on the main thread.
 */
class CacheClearRunnable(private val presenter: ContextBasePresenter) : Runnable {
    override fun run() {
        RecordUtils.clearCache()
        ThreadUtil.runOnMainThread { presenter.view?.onCacheCleared() }
    }
}

package app.account

import app.base.BasePresenter

/**
 * UpgradeView's contract: fetch update info, check or abort a push.
 */
abstract class UpgradePresenterBase(v: UpgradeView) : BasePresenter<UpgradeView>(v) {

    abstract fun requestUpdateInfo(): Unit

    abstract fun isFotaPushing(): Boolean

    abstract fun abortFota(): Unit
}

/*
 * Abstract BLE presenter for an UpgradeView whose subclasses must supply update-info fetching,
 * push state, abort and progress handling.
 */
package app.account

import app.base.BleBasePresenter

abstract class UpgradePresenterBase(v: UpgradeView) : BleBasePresenter<UpgradeView>(v) {

    abstract fun requestUpdateInfo(): Unit

    abstract fun isFotaPushing(): Boolean

    abstract fun abortFota(): Unit

    abstract fun onFotaProgress(progress: Int)
}

/*
 * Gives sync presenters a common base that fixes the BLE presenter's view type to SyncView.
 */
package app.mine.page

import app.base.BleBasePresenter

abstract class BaseSyncPresenter(view: SyncView) : BleBasePresenter<SyncView>(view)

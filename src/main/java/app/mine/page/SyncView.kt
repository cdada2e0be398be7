/*
 * Extends the MVP view with a showFile hook that receives a delete-sync response or null.
 */
package app.mine.page

import app.base.MvpView
import app.ble.protocol.sync.SyncRecFileDelRsp

interface SyncView : MvpView<Any?> {
    fun showFile(rsp: SyncRecFileDelRsp?)
}

/*
 * Contract for the record and sync page, which shows device, record and file states; showFile
 * takes null when a request fails.
 */
package app.mine.page

import app.base.MvpView
import app.ble.callback.ConnectionState
import app.ble.protocol.sync.GetStateRsp
import app.ble.protocol.sync.SyncRecFileDelRsp

interface MineContractView: MvpView<Any?> {
    fun showEmptyState()
    fun showLoading()
    fun showDevice(state: ConnectionState)
    fun showRecord(state: GetStateRsp)
    fun showFile(file: SyncRecFileDelRsp?)
    fun hideLoading()
    fun showRetry()
}

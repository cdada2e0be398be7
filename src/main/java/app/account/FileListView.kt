package app.account

import app.base.MvpView
import app.ble.protocol.sync.ClearRecordFileRsp
import app.ble.protocol.sync.StorageRsp
import app.ble.protocol.sync.SyncRecFileDelRsp
import com.torsatec.penblesdk.entity.BleFile

/**
 * The pen storage screen: replies to the storage (6), file list (26), delete-one (31) and
 * delete-all (104) queries; null means the query failed.
 */
interface FileListView : MvpView<Any?> {
    fun onSettingsResult(storageRsp: StorageRsp?)

    fun onFilesLoaded(files: List<BleFile>?)

    fun onVersionResult(result: SyncRecFileDelRsp?)

    fun onGattResult(result: ClearRecordFileRsp?)
}

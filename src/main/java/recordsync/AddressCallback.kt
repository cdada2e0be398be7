/*
 * Handles the reply to the address lookup. On a successful body with a non-empty address, it
 * stores the address on the owner's current record, caches it, copies the title onto the stored
 * copy, and emits AddressUpdated with true. A network error or an unsuccessful body emits
 * AddressUpdated with false. Nothing is emitted when owner.recordFile is null, or when a
 * successful reply carries an empty address.
 */
package recordsync

import app.log.Logger
import app.member.http.MemberApi
import app.db.RecordFilesDao
import app.pen.util.SyncEventBus
import app.pen.util.PenConfig
import com.lzy.okgo.model.Response
import com.torsatec.recordpen.bean.ResponseGetAddress

class AddressCallback(private val owner: SyncRecordUtils, clazz: Class<ResponseGetAddress>) :
    MemberApi.ResponseCallback<ResponseGetAddress>(clazz) {
    override fun onError(response: Response<ResponseGetAddress>) {
        super.onError(response)

        // The failure's code, message and exception are logged before listeners are told the
        // update failed.
        Logger.warnWithThrowable(className, "code:${response.code()},message:${response.message()}", response.exception)
        owner.recordFile?.apply { SyncEventBus.INSTANCE.emit(SyncEventBus.AddressUpdated(this, false)) }
    }

    override fun onSuccess(response: Response<ResponseGetAddress>) {
        super.onSuccess(response)

        val baseResponse = response.body()
        val bean = baseResponse.bean
        if (baseResponse.isSuccess && bean != null) {
            owner.recordFile?.also { files ->

                RecordFilesDao.refresh(files)
                val address = bean.address
                if (address.isNotEmpty()) {
                    files.location = address
                    // 把详细地址缓存起来
                    PenConfig.requireInstance().put("locationInfo", address, 300)
                    // editTime is set to now, so the record counts as edited when the address
                    // changes.
                    files.editTime = System.currentTimeMillis()

                    // 同步标题
                    RecordFilesDao.findFile(files.sessionId, files.sn, true)?.also {
                        it.title = files.title
                        RecordFilesDao.save(it, true)
                    }

                    RecordFilesDao.updateLocation(files)
                    SyncEventBus.INSTANCE.emit(SyncEventBus.AddressUpdated(files, true))
                }
            }
        } else {
            owner.recordFile?.apply { SyncEventBus.INSTANCE.emit(SyncEventBus.AddressUpdated(this, false)) }
        }
    }
}

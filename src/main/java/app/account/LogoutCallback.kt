/*
 * Handles the server reply for a user request that, on success, wipes all local user state. An
 * error, or a reply whose body reports failure, only shows a toast with the HTTP code. On success
 * the steps run in order: cache map, BLE agent, database flag and file sync; then the RecordFiles
 * and UserConfig tables, the cache directory and open id; then the DbFlow database is shut down.
 * Only then is the loading view dismissed and LoginActivity started with the back stack cleared.
 */
package app.account

import android.os.Parcelable
import app.ble.agent.BleAgent2
import app.ble.filesync.BleFileSyncManager
import app.db.RecordFilesDao
import app.export.RecordUtils
import app.lifecycle.DbInitFlags
import app.log.Logger
import app.member.http.MemberApi.ResponseCallback
import app.pen.util.ConfigManager
import app.pen.util.PenConfig
import app.pen.util.getApp
import app.util.AppUtils
import com.lzy.okgo.model.Response
import com.raizlabs.android.dbflow.sql.language.Delete
import com.raizlabs.android.dbflow.config.FlowManager
import com.torsatec.record.pen.core.bean.db.RecordFiles
import com.torsatec.record.pen.core.bean.db.UserConfig
import com.torsatec.recordpen.bean.ResponseBaseHttp
import com.torsatec.recordpen.ui.activity.LoginActivity

class LogoutCallback(val presenter: ContextBasePresenter, clazz: Class<*>) :
    ResponseCallback<ResponseBaseHttp<Parcelable>>(clazz as Class<ResponseBaseHttp<Parcelable>>) {

    override fun onError(response: Response<ResponseBaseHttp<Parcelable>>) {
        super.onError(response)
        AppUtils.showNoticeToast("注销用户失败：" + response.code())
    }

    override fun onSuccess(response: Response<ResponseBaseHttp<Parcelable>>) {
        super.onSuccess(response)
        // The body's isSuccess picks the branch, so an HTTP success whose body reports failure
        // still ends in the else toast.
        if (response.body().isSuccess) {
            PenConfig.requireInstance().cacheStore.cacheMap.clear()
            // Throws ClassCastException if RecordUtils.bleAgent is any type other than BleAgent2.
            val bleAgent = RecordUtils.bleAgent as BleAgent2
            bleAgent.reset()
            // RecordFileEventHandler also writes this shared flag when the pen reports its
            // auto-delete setting.
            DbInitFlags.initialized = false
            BleFileSyncManager.getInstance().stopSyncFile()
            // Rows are deleted one at a time through the DAO first; Delete.table then clears
            // whatever is left in the table.
            val list = RecordFilesDao.getAll()
            for (recordFiles in list) {
                RecordFilesDao.delete(recordFiles)
            }
            Delete.table(RecordFiles::class.java)
            RecordUtils.clearCache()
            // With no ConfigManager instance the teardown stops here with a NullPointerException,
            // after the record files are gone but before user config and cache files are touched.
            if (ConfigManager.getInstance() == null) {
                throw NullPointerException()
            }
            Delete.table(UserConfig::class.java)
            // Empty the cache store and delete its files
            val cacheStore = PenConfig.getInstance().cacheStore
            cacheStore.cacheMap.clear()
            // Resets the byte counter so it matches the emptied map.
            cacheStore.cacheSize.set(0L)
            // listFiles returns null for a missing or unreadable directory; only the top-level
            // entries are deleted, and File.delete fails without error on a non-empty
            // subdirectory.
            val files = cacheStore.cacheDir.listFiles()
            if (files != null) {
                for (file in files) {
                    file.delete()
                }
            }
            PenConfig.getInstance().setOpenId("")
            Logger.info("DBManager", "destroy DB")
            // Must stay after the table deletes above, which run through DbFlow.
            FlowManager.destroy()
            FlowManager.close()
            presenter.view?.dismissLoading()
            // Started with the back stack cleared; finishOthers is then called with the same
            // class.
            RecordUtils.startActivityClearTop(presenter.context, LoginActivity::class.java)
            getApp().finishOthers(LoginActivity::class.java)
        } else {
            AppUtils.showNoticeToast("注销用户失败：" + response.code())
        }
    }
}

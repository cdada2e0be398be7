/*
 * Handles the member-info reply and reports its outcome to the view through showProgress. On
 * errcode 0 it opens the per-account database if an open id is set, saves the member info in
 * PenConfig under member_info, and reports 0. Any other errcode reports 1000, a request error
 * reports -1, and a success without a body returns without reporting anything.
 */
package app.account

import app.db.AppDatabase
import app.log.Logger
import app.pen.util.PenConfig
import app.pen.util.getApp
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.raizlabs.android.dbflow.config.DatabaseConfig
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.torsatec.recordpen.bean.MemberInfo
import com.torsatec.recordpen.bean.MemberInfoResultBean

internal class MemberInfoCallback (val presenter: ContextPresenter) : StringCallback() {
    override fun onError(response: Response<String>?) {
        presenter.view?.showProgress(-1)
    }

    override fun onSuccess(response: Response<String>?) {
        val infoStr = response?.body() ?: return
        val memberInfoResultBean: MemberInfoResultBean = MemberInfoResultBean.CREATOR.objectFromData(infoStr)
        if (memberInfoResultBean.errcode == 0) {
            // With a blank open id the database is not initialised, but the member info is still
            // saved and 0 is still reported.
            if (PenConfig.getInstance().openId.isBlank()) {
                Logger.info("DBManager", "openId.isBlank not init DB")
            } else {
                Logger.info("DBManager", "init DB")
                // One database per account, named after its open id
                FlowManager.init(FlowConfig.Builder(getApp()).addDatabaseConfig(DatabaseConfig.Builder(AppDatabase::class.java).databaseName("RecordPen" + PenConfig.getInstance().openId).build()).build())
            }
            // The info is saved after the database step, so a later read of member_info can count
            // on the database having been initialised whenever an open id was set.
            PenConfig.getInstance().put("member_info", MemberInfo.CREATOR.jsonToString(memberInfoResultBean.data))
            presenter.view?.showProgress(0)
        } else {
            presenter.view?.showProgress(1000)
        }
    }
}

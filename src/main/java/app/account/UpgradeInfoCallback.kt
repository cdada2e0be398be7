/*
 * Passes a successful update-info reply to the presenter's view through showUpdateInfo after the
 * MemberApi base handling. Errors are left to the inherited onError.
 */
package app.account

import app.member.http.MemberApi
import com.torsatec.recordpen.bean.ResponseDeviceUpdateInfo

class UpgradeInfoCallback(
    val presenter: ConnectionPresenter,
    clazz: Class<ResponseDeviceUpdateInfo>
) : MemberApi.ResponseCallback<ResponseDeviceUpdateInfo>(clazz) {
    override fun onSuccess(response: com.lzy.okgo.model.Response<ResponseDeviceUpdateInfo>) {
        super.onSuccess(response)
        val updateInfo = response.body()
        presenter.view?.showUpdateInfo(updateInfo)
    }
}

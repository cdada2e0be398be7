/*
 * Handles a portrait upload reply. When errcode is 0, it passes the returned portrait URL and the
 * stored member name to updateMember under message code 102. updateMember then reports the result
 * and refetches the profile. An error code or a network failure emits SendMSG(102, Exception())
 * instead.
 */
package app.member.http

import app.log.Logger
import app.pen.util.PenConfig
import app.pen.util.SyncEventBus
import com.lzy.okgo.model.Response
import com.torsatec.recordpen.bean.MemberInfo
import com.torsatec.recordpen.bean.PortraitBean
import com.torsatec.recordpen.bean.SendMSG

class PortraitUploadCallback(val token: String, clazz: Class<PortraitBean>) :
    MemberApi.ResponseCallback<PortraitBean>(clazz) {
    override fun onSuccess(response: Response<PortraitBean>) {
        super.onSuccess(response)
        with(response.body()) {
            if (errcode == 0) {
                val url = data.portraitUrl
                // The name comes from the member info held in PenConfig, so the update changes
                // only the portrait.
                val memberInfo = MemberInfo.CREATOR.objectFromData(
                    PenConfig.requireInstance().memberInfo
                )
                updateMember(102, token, memberInfo.name, url)
            } else {
                Logger.errorMessage("upload picture error")
                SyncEventBus.INSTANCE.emit(SendMSG(102, Exception()))
            }
        }
    }

    override fun onError(response: Response<PortraitBean>) {
        super.onError(response)
        SyncEventBus.INSTANCE.emit(SendMSG(102, Exception()))
    }
}

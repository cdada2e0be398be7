/*
 * Logs the outcome of an unbind request without telling any view. An error is logged as a warning
 * with its status code and exception, and a success logs the parsed body. Both overrides call the
 * MemberApi base first.
 */
package app.account

import android.os.Parcelable
import app.log.Logger
import app.member.http.MemberApi
import com.torsatec.recordpen.bean.ResponseBaseHttp

internal  class UnbindDeviceCallback(clazz: Class<ResponseBaseHttp<Parcelable>>) :
    MemberApi.ResponseCallback<ResponseBaseHttp<Parcelable>>(clazz) {
    override fun onError(response: com.lzy.okgo.model.Response<ResponseBaseHttp<Parcelable>>) {
        super.onError(response)
        Logger.warnWithThrowable(className, "unbindDevice onError: " + response.code(), response.exception)
    }

    override fun onSuccess(response: com.lzy.okgo.model.Response<ResponseBaseHttp<Parcelable>>) {
        super.onSuccess(response)
        val binaryResponse = response.body()
        Logger.info(className, "unbindDevice result: $binaryResponse")
    }
}

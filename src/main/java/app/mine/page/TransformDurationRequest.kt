/*
 * Binds MemberApi.ResponseCallback to ResponseBaseHttp<Parcelable> by passing the class token to
 * the parent, overriding nothing.
 */
package app.mine.page

import android.os.Parcelable
import app.member.http.MemberApi
import com.torsatec.recordpen.bean.ResponseBaseHttp

class TransformDurationRequest(type: Class<ResponseBaseHttp<Parcelable>>) :
        MemberApi.ResponseCallback<ResponseBaseHttp<Parcelable>>(type) {}

/*
 * Holds the OAuth access token returned by WeChat, and can be converted to JSON with Gson or
 * passed between components as a Parcelable. Property names match the JSON keys of the token
 * response, which is how Gson fills them.
 */
package com.torsatec.record.pen.wxapi

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

data class WXToken(val access_token: String,
                   val expires_in: Int,
                   val openid: String,
                   val refresh_token: String,
                   val scope: String,
                   val unionid: String) : Parcelable {
    /**
     * Fields are read in the exact order that writeToParcel writes them, and a null string in the
     * parcel throws at the !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(access_token)
        parcel.writeInt(expires_in)
        parcel.writeString(openid)
        parcel.writeString(refresh_token)
        parcel.writeString(scope)
        parcel.writeString(unionid)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android uses to
     * rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<WXToken> {
        override fun createFromParcel(parcel: Parcel): WXToken {
            return WXToken(parcel)
        }

        override fun newArray(size: Int): Array<WXToken?> {
            return arrayOfNulls(size)
        }

        fun objectFromData(data: String) : WXToken {
            return Gson().fromJson(data, WXToken::class.java)
        }

        fun dataToJson(token: WXToken) : String {
            return Gson().toJson(token)
        }
    }

}

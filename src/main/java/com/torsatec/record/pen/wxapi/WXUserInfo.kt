/*
 * Holds the WeChat user profile, with property names matching the keys of the user-info response
 * so Gson can map them, and converts to and from JSON and Parcel form. The activity stores its
 * JSON form in PenConfig under weChatPersonInfo.
 */
package com.torsatec.record.pen.wxapi

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

data class WXUserInfo(val openid: String,
                      val nickname: String,
                      val sex: Int,
                      val province: String,
                      val city: String,
                      val country: String,
                      val headimgurl: String,
                      val privilege: MutableList<String>,
                      val unionid: String) : Parcelable {
    /**
     * Reads in the same order that writeToParcel writes: two strings, sex as an int, four more
     * strings, the privilege list, then unionid. A null string or list fails at the !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(openid)
        parcel.writeString(nickname)
        parcel.writeInt(sex)
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(country)
        parcel.writeString(headimgurl)
        // writeStringList pairs with createStringArrayList in the Parcel constructor, which
        // rebuilds the privileges as an ArrayList.
        parcel.writeStringList(privilege)
        parcel.writeString(unionid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WXUserInfo> {
        override fun createFromParcel(parcel: Parcel): WXUserInfo {
            return WXUserInfo(parcel)
        }

        override fun newArray(size: Int): Array<WXUserInfo?> {
            return arrayOfNulls(size)
        }

        fun dataToJson(userInfo: WXUserInfo) : String {
            return Gson().toJson(userInfo)
        }

        /**
         * The body is parsed even when it is an error response, because the caller checks errcode
         * separately through CommonResponseBean.
         */
        fun objectFromData(data: String) : WXUserInfo {
            return Gson().fromJson(data, WXUserInfo::class.java)
        }
    }

}

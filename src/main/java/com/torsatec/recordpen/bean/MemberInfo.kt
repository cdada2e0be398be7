package com.torsatec.recordpen.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

data class MemberInfo(
    val name: String,
    val phone: String,
    val portraitUrl: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeString(portraitUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MemberInfo> {
        fun objectFromData(data: String): MemberInfo {
            return Gson().fromJson(data, MemberInfo::class.java)
        }

        fun jsonToString(info: MemberInfo): String {
            return Gson().toJson(info)
        }

        override fun createFromParcel(parcel: Parcel): MemberInfo {
            return MemberInfo(parcel)
        }

        override fun newArray(size: Int): Array<MemberInfo?> {
            return arrayOfNulls(size)
        }
    }
}

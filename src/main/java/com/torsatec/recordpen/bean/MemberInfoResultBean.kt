/*
 * Holds a reply that pairs a MemberInfo payload with an error code and message. objectFromData
 * builds it from JSON text through Gson, and the Parcelable methods carry it between Android
 * components. The Parcel constructor must read the fields in the order writeToParcel writes them:
 * payload, code, message.
 */
package com.torsatec.recordpen.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

data class MemberInfoResultBean(
    val data: MemberInfo,
    val errcode: Int,
    val errmsg: String
) : Parcelable {

    /**
     * Reads in the same order that writeToParcel writes, and the !! makes a null payload or a null
     * message throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readTypedObject(MemberInfo.CREATOR)!!,
        parcel.readInt(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedObject(data, flags)
        parcel.writeInt(errcode)
        parcel.writeString(errmsg)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MemberInfoResultBean> {

        fun objectFromData(data: String): MemberInfoResultBean {
            return Gson().fromJson(data, MemberInfoResultBean::class.java)
        }

        override fun createFromParcel(parcel: Parcel): MemberInfoResultBean {
            return MemberInfoResultBean(parcel)
        }

        override fun newArray(size: Int): Array<MemberInfoResultBean?> {
            return arrayOfNulls(size)
        }
    }


}

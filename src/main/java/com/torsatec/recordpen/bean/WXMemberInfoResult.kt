/*
 * Holds a server response made of a data payload, an error code and a message. It is built either
 * from JSON text through Gson or from a Parcel when passed between Android components.
 */
package com.torsatec.recordpen.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

data class WXMemberInfoResult(
    val data: Data,
    val errcode: Int,
    val errmsg: String
) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them. A null Data or a null
     * message throws at the !! assertions.
     */
    constructor(parcel: Parcel) : this(
        parcel.readTypedObject(Data.CREATOR)!!,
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

    companion object CREATOR : Parcelable.Creator<WXMemberInfoResult> {
        fun objectFromData(data: String): WXMemberInfoResult {
            return Gson().fromJson(data, WXMemberInfoResult::class.java)
        }

        override fun createFromParcel(parcel: Parcel): WXMemberInfoResult {
            return WXMemberInfoResult(parcel)
        }

        override fun newArray(size: Int): Array<WXMemberInfoResult?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Pairs a Portrait payload with an error code and message, parsed from JSON by objectFromData or
 * moved through a Parcel. writeToParcel stores the nested Portrait with writeTypedObject. The
 * Parcel constructor reads it back with Portrait.CREATOR before the code and message, keeping that
 * same order.
 */
package com.torsatec.recordpen.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

data class PortraitBean(
    val data: Portrait,
    val errcode: Int,
    val errmsg: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readTypedObject(Portrait.CREATOR)!!,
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

    companion object CREATOR : Parcelable.Creator<PortraitBean> {

        fun objectFromData(data: String): PortraitBean {
            return Gson().fromJson(data, PortraitBean::class.java)
        }

        override fun createFromParcel(parcel: Parcel): PortraitBean {
            return PortraitBean(parcel)
        }

        override fun newArray(size: Int): Array<PortraitBean?> {
            return arrayOfNulls(size)
        }
    }


}

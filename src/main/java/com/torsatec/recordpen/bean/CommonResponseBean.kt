/*
 * Holds an error code and message, built from JSON by Gson or from a Parcel; writeToParcel and the
 * parcel constructor both use the order errcode, then errmsg.
 */
package com.torsatec.recordpen.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson

data class CommonResponseBean(
    val errcode: Int,
    val errmsg: String
) : Parcelable {
    /**
     * A null errmsg in the parcel makes the non-null assertion throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(errcode)
        parcel.writeString(errmsg)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommonResponseBean> {
        /**
         * Gson maps JSON keys to these lowercase property names, so the keys must match them
         * exactly.
         */
        fun objectFromData(data: String): CommonResponseBean {
            return Gson().fromJson(data, CommonResponseBean::class.java)
        }

        override fun createFromParcel(parcel: Parcel): CommonResponseBean {
            return CommonResponseBean(parcel)
        }

        override fun newArray(size: Int): Array<CommonResponseBean?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Pairs an Info object with a status code, created from JSON by Gson or from a Parcel in the order
 * info, then status.
 */
package com.torsatec.recordpen.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson

data class Data(
    val info: Info,
    val status: Int
) : Parcelable {
    /**
     * Info is read as a typed object and asserted non-null, so a parcel that holds no Info throws
     * here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readTypedObject(Info.CREATOR)!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedObject(info, flags)
        parcel.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Data> {
        fun objectFromData(data: String): Data {
            return Gson().fromJson(data, Data::class.java)
        }

        override fun createFromParcel(parcel: Parcel): Data {
            return Data(parcel)
        }

        override fun newArray(size: Int): Array<Data?> {
            return arrayOfNulls(size)
        }
    }
}

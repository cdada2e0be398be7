/*
 * Wraps one portrait URL string so that objectFromData can parse it from JSON with Gson or a
 * Parcel can carry it, where that single string is written and read back alone.
 */
package com.torsatec.recordpen.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

data class Portrait(
    val portraitUrl: String
) : Parcelable {
    /**
     * The field is non-null, so a null string in the parcel throws through the !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(portraitUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Portrait> {

        fun objectFromData(data: String): Portrait {
            return Gson().fromJson(data, Portrait::class.java)
        }

        override fun createFromParcel(parcel: Parcel): Portrait {
            return Portrait(parcel)
        }

        override fun newArray(size: Int): Array<Portrait?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Carries a response holding a nested status object plus an error code and message, parsed from
 * JSON by Gson and passed between components as a Parcelable. The parcel constructor must read
 * fields in the same order that writeToParcel writes them: data, errCode, errMsg.
 */
package com.torsatec.recordpen.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson

data class CheckAccountResultBean(
    val data: Data,
    val errCode: Int,
    val errMsg: String
) : Parcelable {
    /**
     * Reading from the parcel throws when data or errMsg is null, because of the non-null
     * assertions.
     */
    constructor(parcel: Parcel) : this(
        parcel.readTypedObject(Data.CREATOR)!!,
        parcel.readInt(),
        parcel.readString()!!
    )

    data class Data(
        val status: Int
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Data> {
            /**
             * Gson fills fields reflectively, so JSON without a status key leaves status at 0.
             */
            fun objectFromData(str: String): Data {
                return Gson().fromJson(str, Data::class.java)
            }

            override fun createFromParcel(parcel: Parcel): Data {
                return Data(parcel)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }

        constructor(parcel: Parcel) : this(
            parcel.readInt()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(status)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedObject(data, flags)
        parcel.writeInt(errCode)
        parcel.writeString(errMsg)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CheckAccountResultBean> {
        /**
         * Gson bypasses Kotlin null checks, so a JSON body without data or errMsg leaves nulls in
         * these non-null properties.
         */
        fun objectFromData(data: String): CheckAccountResultBean {
            return Gson().fromJson(data, CheckAccountResultBean::class.java)
        }

        override fun createFromParcel(parcel: Parcel): CheckAccountResultBean {
            return CheckAccountResultBean(parcel)
        }

        override fun newArray(size: Int): Array<CheckAccountResultBean?> {
            return arrayOfNulls(size)
        }
    }
}

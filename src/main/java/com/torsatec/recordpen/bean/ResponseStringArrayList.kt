/*
 * Holds a response carrying a list of strings plus an error code and message, which Gson fills
 * from the keys data, errcode and errmsg. It travels between components as a Parcelable, and the
 * Parcel constructor reads the list, code and message in the same order writeToParcel writes them.
 */
package com.torsatec.recordpen.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ResponseStringArrayList(
    @SerializedName("data") val data: List<String>? = listOf(),
    @SerializedName("errcode") val errCode: Int = 0,
    @SerializedName("errmsg") val errMsg: String = "",
) : Parcelable {
    /**
     * Success means a code of zero, which is also the default.
     */
    fun isSuccess() = errCode == 0
    constructor(source: Parcel) : this(
        source.createStringArrayList(),
        source.readInt(),
        source.readString()!!
    ) {
    }

    override fun toString(): String {
        return "ResponseStringArrayList(`data`=$data, errCode=$errCode, errMsg='$errMsg')"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(data)
        dest.writeInt(errCode)
        dest.writeString(errMsg)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResponseStringArrayList> = object : Parcelable.Creator<ResponseStringArrayList> {
            override fun createFromParcel(source: Parcel): ResponseStringArrayList {
                return ResponseStringArrayList(source)
            }

            override fun newArray(size: Int): Array<ResponseStringArrayList?> {
                return arrayOfNulls(size)
            }
        }
    }


}

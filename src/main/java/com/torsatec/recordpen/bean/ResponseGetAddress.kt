/*
 * Wraps a single address string in the generic base response. Gson fills it from the address key,
 * and the bean can cross an Android Parcel as that one string.
 */
package com.torsatec.recordpen.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ResponseGetAddress : ResponseBaseHttp<ResponseGetAddress.AddressBean>() {
    data class AddressBean(
        @SerializedName("address")
        val address: String = ""
    ) : Parcelable {
        /**
         * Reads the one string that writeToParcel writes. Since address is a non-null String, !!
         * does not fail for parcels produced by this class.
         */
        constructor(source: Parcel) : this(source.readString()!!) {
        }

        override fun toString(): String {
            return "AddressBean(address='$address')"
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(address)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AddressBean> = object : Parcelable.Creator<AddressBean> {
                override fun createFromParcel(source: Parcel): AddressBean {
                    return AddressBean(source)
                }

                override fun newArray(size: Int): Array<AddressBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}

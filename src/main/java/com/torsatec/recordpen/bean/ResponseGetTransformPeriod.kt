/*
 * Carries one integer period, taken from the period JSON key, inside the generic base response,
 * and lets the bean cross an Android Parcel as that single int.
 */
package com.torsatec.recordpen.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ResponseGetTransformPeriod :
    ResponseBaseHttp<ResponseGetTransformPeriod.GetTransformPeriodBean>() {
    /**
     * There is no toString override here, so the data class default is used. A missing period key
     * leaves the default 0.
     */
    data class GetTransformPeriodBean(
        @SerializedName("period")
        val period: Int = 0
    ) : Parcelable {
        /**
         * Reads back the one int that writeToParcel writes.
         */
        constructor(source: Parcel) : this(source.readInt()) {
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(period)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<GetTransformPeriodBean> = object : Parcelable.Creator<GetTransformPeriodBean> {
                override fun createFromParcel(source: Parcel): GetTransformPeriodBean {
                    return GetTransformPeriodBean(source)
                }

                override fun newArray(size: Int): Array<GetTransformPeriodBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}

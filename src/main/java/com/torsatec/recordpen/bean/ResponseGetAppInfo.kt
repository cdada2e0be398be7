/*
 * Models an app info response whose bean holds a description, a size, a URL and a numeric version,
 * which Gson takes from the named JSON keys. Parcelling writes and reads the values in the order
 * string, int, string, double, and CREATOR rebuilds the bean through the Parcel constructor.
 */
package com.torsatec.recordpen.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ResponseGetAppInfo : ResponseBaseHttp<ResponseGetAppInfo.GetAppInfoBean>() {
    data class GetAppInfoBean(
        @SerializedName("desc")
        val desc: String = "",
        @SerializedName("size")
        val size: Int = 0,
        @SerializedName("url")
        val url: String = "",
        @SerializedName("version")
        val version: Double = 0.0
    ):Parcelable {
        constructor(source: Parcel) : this(
            source.readString()!!,
            source.readInt(),
            source.readString()!!,
            source.readDouble()
        ) {
        }

        /**
         * Compares the four properties in declaration order and returns false at the first
         * mismatch.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GetAppInfoBean) return false
            if (desc != other.desc) return false
            if (size != other.size) return false
            if (url != other.url) return false
            return version == other.version
        }

        /**
         * Folds the four hashes together with the multiplier 31, covering the same fields that
         * equals checks. For empty desc and url, size 5 and version 0.0, the steps give 0, 5, 155,
         * 4805.
         */
        override fun hashCode(): Int {
            var result = desc.hashCode()
            result = 31 * result + size
            result = 31 * result + url.hashCode()
            result = 31 * result + version.hashCode()
            return result
        }

        override fun toString(): String {
            return "GetAppInfoBean(desc='$desc', size=$size, url='$url', version=$version)"
        }

        /**
         * The order here must match the Parcel constructor: desc, size, url, version.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(desc)
            dest.writeInt(size)
            dest.writeString(url)
            dest.writeDouble(version)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<GetAppInfoBean> = object : Parcelable.Creator<GetAppInfoBean> {
                override fun createFromParcel(source: Parcel): GetAppInfoBean {
                    return GetAppInfoBean(source)
                }

                override fun newArray(size: Int): Array<GetAppInfoBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}

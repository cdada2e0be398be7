/*
 * Fixes the payload type of the generic HTTP response to DeviceDiffPackageBean. Its fields hold
 * the from and to versions, md5, name, size, summary and url, taken from JSON keys of the same
 * names. The bean moves across a Parcel field by field, and its hand-written equals, hashCode and
 * toString cover the same seven fields.
 */
package com.torsatec.recordpen.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Calls the base no-argument constructor, so a new instance starts with code 0, an empty message
 * and no payload.
 */
class ResponseDeviceDiffPackage : ResponseBaseHttp<ResponseDeviceDiffPackage.DeviceDiffPackageBean>() {
    /**
     * Every parameter has a default, so Kotlin also generates a no-argument constructor, and Gson
     * can use it to leave an empty string or zero for any key missing from the JSON.
     */
    data class DeviceDiffPackageBean(
            @SerializedName("fromVersion")
            val fromVersion: String = "",
            @SerializedName("md5")
            val md5: String = "",
            @SerializedName("name")
            val name: String = "",
            @SerializedName("size")
            val size: Int = 0,
            @SerializedName("summary")
            val summary: String = "",
            @SerializedName("toVersion")
            val toVersion: String = "",
            @SerializedName("url")
            val url: String = ""
    ): Parcelable {

        /**
         * Reads the seven values in exactly the order writeToParcel writes them, with size the
         * only int, and a null string in the parcel throws through the !!.
         */
        constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readInt(),
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
        )

        override fun equals(other: Any?): Boolean {
            if (this === other)
                return true
            if (other !is DeviceDiffPackageBean)
                return false
            if (fromVersion != other.fromVersion)
                return false
            if (md5 != other.md5)
                return false
            if (name != other.name)
                return false
            if (size != other.size)
                return false
            if (summary != other.summary)
                return false
            if (toVersion != other.toVersion)
                return false
            if (url != other.url)
                return false
            return true
        }

        /**
         * Each step multiplies by 31 and adds the next field's hash, and size adds its raw value.
         * Example: all strings empty and size 5 give 5, then 155, 4805 and 148955.
         */
        override fun hashCode(): Int {
            var result = fromVersion.hashCode()
            result = 31 * result + md5.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + size
            result = 31 * result + summary.hashCode()
            result = 31 * result + toVersion.hashCode()
            result = 31 * result + url.hashCode()
            return result
        }

        override fun toString(): String {
            return "DeviceDiffPackageBean(fromVersion='$fromVersion', md5='$md5', name='$name', size=$size, summary='$summary', toVersion='$toVersion', url='$url')"
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(fromVersion)
            dest.writeString(md5)
            dest.writeString(name)
            dest.writeInt(size)
            dest.writeString(summary)
            dest.writeString(toVersion)
            dest.writeString(url)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DeviceDiffPackageBean> {
                override fun createFromParcel(source: Parcel): DeviceDiffPackageBean {
                    return DeviceDiffPackageBean(source)
                }

                override fun newArray(size: Int): Array<DeviceDiffPackageBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}

/*
 * Models the payload of a device update response: the generic base class is bound to
 * DeviceUpdateInfoBean, and Gson fills its properties from the JSON keys named in each
 * SerializedName. The bean can also travel through an Android Parcel. writeToParcel writes its
 * thirteen values in one fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order, so both lists must change together.
 */
package com.torsatec.recordpen.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ResponseDeviceUpdateInfo : ResponseBaseHttp<ResponseDeviceUpdateInfo.DeviceUpdateInfoBean>() {
    /**
     * Every property has a default, so Kotlin also emits a no-argument constructor for this class.
     * size is the only field that is not a String.
     */
    data class DeviceUpdateInfoBean(
        @SerializedName("currentVersion")
        val currentVersion: String = "",
        @SerializedName("failureTip")
        val failureTip: String = "",
        @SerializedName("fromVersion")
        val fromVersion: String = "",
        @SerializedName("md5")
        val md5: String = "",
        @SerializedName("modifyDesc")
        val modifyDesc: String = "",
        @SerializedName("size")
        val size: Int = 0,
        @SerializedName("swVersion")
        val swVersion: String = "",
        @SerializedName("toVersion")
        val toVersion: String = "",
        @SerializedName("updateDesc")
        val updateDesc: String = "",
        @SerializedName("updatePreTip")
        val updatePreTip: String = "",
        @SerializedName("updatingTip")
        val updatingTip: String = "",
        @SerializedName("url")
        val url: String = "",
        @SerializedName("version")
        val version: String = ""
    ) : Parcelable {
        /**
         * Reads by position: five strings, one int for size, then seven strings, mirroring
         * writeToParcel. The !! holds for parcels produced by writeToParcel, since every value
         * written there is a non-null Kotlin String.
         */
        constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readInt(),
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
        ) {
        }

        /**
         * Overrides the data class default so that each String value is quoted, which makes an
         * empty value show as '' rather than nothing.
         */
        override fun toString(): String {
            return "DeviceUpdateInfoBean(currentVersion='$currentVersion', failureTip='$failureTip', " +
                    "fromVersion='$fromVersion', md5='$md5', modifyDesc='$modifyDesc', size=$size, " +
                    "swVersion='$swVersion', toVersion='$toVersion', updateDesc='$updateDesc', " +
                    "updatePreTip='$updatePreTip', updatingTip='$updatingTip', url='$url', version='$version')"
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(currentVersion)
            dest.writeString(failureTip)
            dest.writeString(fromVersion)
            dest.writeString(md5)
            dest.writeString(modifyDesc)
            dest.writeInt(size)
            dest.writeString(swVersion)
            dest.writeString(toVersion)
            dest.writeString(updateDesc)
            dest.writeString(updatePreTip)
            dest.writeString(updatingTip)
            dest.writeString(url)
            dest.writeString(version)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
             * machinery looks for it.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<DeviceUpdateInfoBean> = object : Parcelable.Creator<DeviceUpdateInfoBean> {
                override fun createFromParcel(source: Parcel): DeviceUpdateInfoBean {
                    return DeviceUpdateInfoBean(source)
                }

                override fun newArray(size: Int): Array<DeviceUpdateInfoBean?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}

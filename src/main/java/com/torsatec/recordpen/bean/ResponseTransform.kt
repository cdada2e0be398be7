/*
 * Models a server response whose payload describes a transform period: an id, a type and a config
 * string that must be decrypted with a serial number before it can be parsed. convertConfig passes
 * config and sn to CipherUtils.decrypt, then parses the result with Gson into Config, which nests
 * Offline and Online. Every class here is Parcelable. In each, the Parcel constructor reads fields
 * in the order writeToParcel writes them, so adding or reordering a field means changing both.
 */
package com.torsatec.recordpen.bean

import android.os.Parcel
import android.os.Parcelable
import app.pen.util.CipherUtils
import app.log.Logger
import com.google.gson.Gson

/**
 * GetTransformPeriodBean is given to ResponseBaseHttp as its type argument.
 */
class ResponseTransform : ResponseBaseHttp<ResponseTransform.GetTransformPeriodBean>() {
    data class GetTransformPeriodBean(
        val transformId: Long,
        val type: String,
        val config: String
    ) : Parcelable {
        /**
         * Reads transformId, then type, then config, matching writeToParcel; each !! throws if a
         * null string was written.
         */
        constructor(source: Parcel) : this(
            source.readLong(),
            source.readString()!!,
            source.readString()!!
        )

        /**
         * Returns null instead of throwing on either failure. A decrypt exception is logged and
         * returns early, and a Gson parse exception is logged and yields null, so callers must
         * check for null.
         */
        fun convertConfig(sn: String): Config? {
            val convertString=try {
                CipherUtils.decrypt(config, sn)
            } catch (e:Exception) {
                Logger.log(6, "convertConfig","decryptConfig json fail",e)
               return null
            }

            return try {
                // The decrypted text must be JSON with offline and online objects whose keys match
                // the Offline and Online property names, such as url_get_result.
                Gson().fromJson(convertString, Config::class.java)

            } catch (e: Exception) {
                Logger.log(6, "convertConfig","start stt error not convert json",e)
                null
            }
        }

        override fun toString(): String {
            return "GetTransformPeriodBean(transformId=$transformId, type='$type', config='$config')"
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(transformId)
            dest.writeString(type)
            dest.writeString(config)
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

    data class Config(

        val offline: Offline,

        val online: Online
    ) : Parcelable {
        /**
         * Each nested object is read with its own class loader. Both !! throw if a null was
         * written, and the order must match writeToParcel.
         */
        constructor(source: Parcel) : this(
            source.readParcelable<Offline>(Offline::class.java.classLoader)!!,
            source.readParcelable<Online>(Online::class.java.classLoader)!!
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(offline, 0)
            dest.writeParcelable(online, 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Config> = object : Parcelable.Creator<Config> {
                override fun createFromParcel(source: Parcel): Config {
                    return Config(source)
                }

                override fun newArray(size: Int): Array<Config?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    data class Offline(
        val accessKeyId: String,
        val accessKeySecret: String,
        val url_get_result: String,
        val url_upload: String
    ) : Parcelable {
        /**
         * Reads accessKeyId, accessKeySecret, url_get_result and url_upload in the same order
         * writeToParcel uses. All four are strings, so a mismatched order would not fail but would
         * put values into the wrong fields.
         */
        constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
        )

        override fun toString(): String {
            return "Offline(accessKeyId='$accessKeyId', accessKeySecret='$accessKeySecret', url_get_result='$url_get_result', url_upload='$url_upload')"
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(accessKeyId)
            dest.writeString(accessKeySecret)
            dest.writeString(url_get_result)
            dest.writeString(url_upload)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Offline> = object : Parcelable.Creator<Offline> {
                override fun createFromParcel(source: Parcel): Offline {
                    return Offline(source)
                }

                override fun newArray(size: Int): Array<Offline?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    data class Online(
        val accessKeyId: String,
        val accessKeySecret: String,
        val appId: String,
        val url: String,
        val version: String
    ) : Parcelable {
        /**
         * The same positional rule applies to the five Online strings. Reading them in any order
         * other than writeToParcel's would assign values to the wrong fields without an error.
         */
        constructor(source: Parcel) : this(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
        )

        override fun toString(): String {
            return "Online(accessKeyId='$accessKeyId', accessKeySecret='$accessKeySecret', appId='$appId', url='$url', version='$version')"
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(accessKeyId)
            dest.writeString(accessKeySecret)
            dest.writeString(appId)
            dest.writeString(url)
            dest.writeString(version)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Online> = object : Parcelable.Creator<Online> {
                override fun createFromParcel(source: Parcel): Online {
                    return Online(source)
                }

                override fun newArray(size: Int): Array<Online?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

}

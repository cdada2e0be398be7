/*
 * Generic base for HTTP replies. Gson maps the JSON keys errcode, errmsg and data onto errorCode,
 * errorMsg and an optional Parcelable payload, and isSuccess reports whether the code is zero.
 * Across a Parcel the three fields keep a fixed order. The payload goes through writeParcelable,
 * so its class name is stored and resolved on read. Equality and hashing cover all three fields.
 */
package com.torsatec.recordpen.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * @Description:     http返回基类
 */
open class ResponseBaseHttp<T : Parcelable>(
    @SerializedName("errcode")
    val errorCode: Int,
    @SerializedName("errmsg")
    val errorMsg: String,
    @SerializedName("data")
    val bean: T?
): Parcelable {
    

    /**
     * Gives code 0, so a response built this way reports isSuccess as true.
     */
    constructor(): this(0, "", null)

    constructor(errorCode: Int): this(errorCode, "", null)

    constructor(
        errorCode: Int,
        errorMsg: String
    ): this(errorCode, errorMsg, null)

    /**
     * T is erased at runtime, so the payload read back is cast without a check, and its class is
     * resolved through this class's loader.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString()!!,
        source.readParcelable<Parcelable>(ResponseBaseHttp::class.java.classLoader) as T?
    )

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is ResponseBaseHttp<*>)
            return false
        if (errorCode != other.errorCode)
            return false
        if (errorMsg != other.errorMsg)
            return false
        if (bean != other.bean)
            return false
        return true
    }

    /**
     * Example: errorCode 1, an empty message and a null payload give 1, then 31, then 961.
     */
    override fun hashCode(): Int {
        var result = errorCode
        result = 31 * result + errorMsg.hashCode()
        result = 31 * result + (bean?.hashCode() ?: 0)
        return result
    }

    val isSuccess: Boolean
        get() = (errorCode == 0)

    override fun toString(): String {
        return "${javaClass.simpleName}(errorCode=$errorCode, errorMsg='$errorMsg', bean=$bean)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(errorCode)
        dest.writeString(errorMsg)
        dest.writeParcelable(bean, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ResponseBaseHttp<*>> {
            override fun createFromParcel(source: Parcel) : ResponseBaseHttp<*> {
                return ResponseBaseHttp<Parcelable>(source)
            }

            override fun newArray(size: Int) : Array<ResponseBaseHttp<*>?> {
                return arrayOfNulls(size)
            }

        }
    }
    
}

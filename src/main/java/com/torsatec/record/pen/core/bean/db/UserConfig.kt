/*
 * Stores one key-value setting with an edit time and an optional lifetime as a database entity
 * that can be passed in a Parcel. getValidValue returns the value while the entry is still valid
 * and hands expired entries to ConfigManager for removal.
 */
package com.torsatec.record.pen.core.bean.db

import android.os.Parcel
import android.os.Parcelable
import app.pen.util.ConfigManager
import common.data.base.db.entity.BaseEntity

/**
 * validTime defaults to -1, so an entry built without one never expires; editTime defaults to the
 * moment of construction.
 */
class UserConfig(
        // 配置的key
        @JvmField var key: String = "",
        // 对应的值
        @JvmField var value: String = "",
        // 编辑时间
        @JvmField var editTime: Long = System.currentTimeMillis(),
        // 有效期，单位毫秒
        @JvmField var validTime: Long = -1
) : BaseEntity(), Parcelable {

    /**
     * Equality and hash use key alone, so two entries with the same key but different values are
     * equal and count as one element in a set or one map key.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserConfig) return false
        return key == other.key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun toString(): String {
        return "UserConfig(key='$key', value='$value', editTime=$editTime, validTime=$validTime)"
    }

    /**
     * Write order must match createFromParcel: key, value, editTime, validTime.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(value)
        dest.writeLong(editTime)
        dest.writeLong(validTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserConfig> {
            override fun createFromParcel(source: Parcel): UserConfig {
                val key = source.readString()!!
                val value = source.readString()!!
                val editTime = source.readLong()
                val validTime = source.readLong()
                return UserConfig(key, value, editTime, validTime)
            }

            override fun newArray(size: Int): Array<UserConfig?> {
                return arrayOfNulls(size)
            }
        }

        // 已过有效期时交给ConfigManager处理并返回空值
        @JvmStatic
        fun getValidValue(userConfig: UserConfig): String {
            // The entry counts as expired once the time since editTime reaches validTime. With
            // editTime 1000 and validTime 500, it expires at 1500 and "" is returned. A validTime
            // of zero or less never expires. The expired row is removed; the result is discarded.
            return if (userConfig.validTime > 0 &&
                    System.currentTimeMillis() - userConfig.editTime >= userConfig.validTime) {
                ConfigManager.getInstance().removeConfig(userConfig)
                ""
            } else {
                // Also reached when the clock reads earlier than editTime, since the difference is
                // then negative.
                userConfig.value
            }
        }
    }
}

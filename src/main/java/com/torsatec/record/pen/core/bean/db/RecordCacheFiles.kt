/*
 * Describes one cached recording file as a database entity that can also be passed in a Parcel,
 * holding identity, size, sync time and progress, and a file path. The path defaults to the cache
 * directory plus sn, an underscore, sessionId and the opus suffix. writeToParcel and CREATOR
 * handle the same eight fields in one fixed order.
 */
package com.torsatec.record.pen.core.bean.db

import android.os.Parcel
import android.os.Parcelable
import app.pen.util.PathConfig
import common.data.base.db.entity.BaseEntity

/**
 * The fileDirPath default is evaluated once, at construction, from the sn and sessionId passed in;
 * for sn "A1" and sessionId 42 it is the cache directory, then "A1_42", then the opus suffix.
 * Changing sn or sessionId later leaves it unchanged.
 */
class RecordCacheFiles(
        @JvmField var key: String = "",
        // 录音id，根据时间戳产生
        @JvmField var sessionId: Long = 0,
        // 所属sn
        @JvmField var sn: String = "",
        // 录音场景
        @JvmField var scene: Int = 1,
        // 文件大小
        @JvmField var fileSize: Long = 0,
        // 同步时间
        @JvmField var syncTime: Long = 0,
        // 同步进度
        @JvmField var syncProgress: Long = 0,
        // 文件地址
        @JvmField var fileDirPath: String = (PathConfig.getRecordCacheDir() + sn + "_" + sessionId + PathConfig.opusSuffix)
) : BaseEntity(), Parcelable {

    /**
     * Equality ignores key, syncTime and syncProgress, so a record whose sync progress has moved
     * still equals its earlier copy.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RecordCacheFiles

        if (sessionId != other.sessionId) return false
        if (sn != other.sn) return false
        if (scene != other.scene) return false
        if (fileSize != other.fileSize) return false
        if (fileDirPath != other.fileDirPath) return false
        return true
    }

    /**
     * Hashes the same five fields equals compares, so equal records hash alike.
     */
    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + sn.hashCode()
        result = 31 * result + scene.hashCode()
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + fileDirPath.hashCode()
        return result
    }

    override fun toString(): String {
        return "RecordCacheFiles(sessionId=$sessionId, sn='$sn', scene='$scene', fileSize=$fileSize, syncTime=$syncTime, syncProgress=$syncProgress, fileDirPath='$fileDirPath')"
    }

    /**
     * A Parcel carries no field names, so this order must match the reads in createFromParcel
     * exactly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeLong(sessionId)
        dest.writeString(sn)
        dest.writeInt(scene)
        dest.writeLong(fileSize)
        dest.writeLong(syncTime)
        dest.writeLong(syncProgress)
        dest.writeString(fileDirPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecordCacheFiles> {
            override fun createFromParcel(source: Parcel): RecordCacheFiles {
                val key = source.readString()!!
                val sessionId = source.readLong()
                val sn = source.readString()!!
                val scene = source.readInt()
                val fileSize = source.readLong()
                val syncTime = source.readLong()
                val syncProgress = source.readLong()
                val fileDirPath = source.readString()!!
                return RecordCacheFiles(
                        key,
                        sessionId,
                        sn,
                        scene,
                        fileSize,
                        syncTime,
                        syncProgress,
                        fileDirPath
                )
            }

            override fun newArray(size: Int): Array<RecordCacheFiles?> {
                return arrayOfNulls(size)
            }
        }
    }
}

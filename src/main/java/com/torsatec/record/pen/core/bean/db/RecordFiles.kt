/*
 * Holds one synced recording as a database entity that can be passed in a Parcel: identity (key,
 * sessionId, sn, scene), times, location, title and digest, flags, file size and checksum, channel
 * details and three file paths. Two kinds of equality coexist: equals and hashCode use only
 * sessionId, sn and scene, while isEqualTo compares nearly every field. copyFrom overwrites this
 * object in place from another, and writeToParcel and CREATOR must keep the same field order.
 */
package com.torsatec.record.pen.core.bean.db

import android.os.Parcel
import android.os.Parcelable
import app.pen.util.PathConfig
import common.data.base.db.entity.BaseEntity

/**
 * Defaults are evaluated per construction: syncTime and editTime take the current clock, and the
 * three paths are built from the sn and sessionId passed in, so sn "A1" with sessionId 42 gives
 * "A1_42_stt.lrc", "A1_42_audio.db" and "A1_42.opus" under the record files directory. Changing sn
 * or sessionId later leaves the paths as they were.
 */
class RecordFiles(
        // 录音id
        @JvmField var key: String = "",
        // 录音id，根据时间戳产生
        @JvmField var sessionId: Long = 0,
        // 所属sn
        @JvmField var sn: String = "",
        // 录音场景
        @JvmField var scene: Int = 1,
        // 同步时间
        @JvmField var syncTime: Long = System.currentTimeMillis(),
        // 编辑时间
        @JvmField var editTime: Long = System.currentTimeMillis(),
        // 查看时间
        @JvmField var viewTime: Long = 0,

        // 位置经度
        @JvmField var longitude: Double = 0.0,
        // 位置纬度
        @JvmField var latitude: Double = 0.0,
        // 位置地址
        @JvmField var location: String = "",
        // 录音标题
        @JvmField var title: String = "",
        // 录音摘要(摘要信息)
        @JvmField var digest: String = "",
        // 摘要信息编辑时间
        @JvmField var digestEditTime: Long = 0,
        // 收藏，0=未收藏，1=已收藏
        @JvmField var isStar: Boolean = false,
        // 录音场景--实时转写录音
        @JvmField var isRealtimeRecord: Boolean = false,
        // 录音场景--传统录音转写
        @JvmField var isTransformRecord: Boolean = false,
        // 文件大小
        @JvmField var fileSize: Long = 0,
        // 文件校验值
        @JvmField var fileCrc: Int = 0,
        @JvmField var sttOfflineCount: Int = 0,

        // 音频通道数量
        @JvmField var audioChannelCount: Int = 1,
        // 是否为无降噪录音
        @JvmField var isAudioNoNsAgc: Boolean = false,


        // stt转写文件地址
        @JvmField var sttDetailPath: String = (PathConfig.getRecordFilesDir() + sn + "_" + sessionId + "_stt.lrc"),
        // 音频db文件地址
        @JvmField var audioDbPath: String = (PathConfig.getRecordFilesDir() + sn + "_" + sessionId + "_audio.db"),
        // 文件地址
        @JvmField var filePath: String = (PathConfig.getRecordFilesDir() + sn + "_" + sessionId + ".opus")
) : BaseEntity(), Parcelable {

    /**
     * Scales sessionId by 1000 in Long arithmetic, so a sessionId of 1500 gives 1500000.
     */
    val sessionTimeMillis: Long get() {
        return sessionId * 1000
    }

    /**
     * Integer arithmetic from left to right: fileSize 8000 with one channel gives 8000 / 80 = 100,
     * times 20 = 2000; with two channels the result is 1000. Any fileSize under 80 gives 0, and an
     * audioChannelCount of 0 makes the last division throw ArithmeticException.
     */
    val duration: Long get() {
        return fileSize / 80 * 20 / audioChannelCount
    }

    /**
     * 拷贝
     */
    fun copyFrom(recordFiles: RecordFiles): RecordFiles {
        // Copies every constructor field, key and paths included, so afterwards this object
        // matches the source on everything isEqualTo checks; returning this lets the call be
        // chained.
        key = recordFiles.key
        sessionId = recordFiles.sessionId
        sn = recordFiles.sn
        scene = recordFiles.scene
        syncTime = recordFiles.syncTime
        editTime = recordFiles.editTime
        viewTime = recordFiles.viewTime
        longitude = recordFiles.longitude
        latitude = recordFiles.latitude
        location = recordFiles.location
        title = recordFiles.title
        digest = recordFiles.digest
        digestEditTime = recordFiles.digestEditTime
        isStar = recordFiles.isStar
        isRealtimeRecord = recordFiles.isRealtimeRecord
        isTransformRecord = recordFiles.isTransformRecord
        fileSize = recordFiles.fileSize
        fileCrc = recordFiles.fileCrc
        sttOfflineCount = recordFiles.sttOfflineCount

        audioChannelCount = recordFiles.audioChannelCount
        isAudioNoNsAgc = recordFiles.isAudioNoNsAgc

        sttDetailPath = recordFiles.sttDetailPath
        audioDbPath = recordFiles.audioDbPath
        filePath = recordFiles.filePath
        return this
    }

    /**
     * Full-content comparison over all fields except key, digestEditTime and sttOfflineCount. The
     * Double fields use ==, so 0.0 and -0.0 count as equal.
     */
    fun isEqualTo(other: Any?): Boolean {
        if (this === other) return true
        // Unlike equals, which requires the exact same class, the is check also accepts a subclass
        // instance.
        if (other !is RecordFiles) return false

        if (sessionId != other.sessionId) return false
        if (sn != other.sn) return false
        if (scene != other.scene) return false

        if (syncTime != other.syncTime) return false
        if (editTime != other.editTime) return false
        if (viewTime != other.viewTime) return false
        if (longitude != other.longitude) return false
        if (latitude != other.latitude) return false
        if (location != other.location) return false
        if (title != other.title) return false
        if (digest != other.digest) return false
        if (isStar != other.isStar) return false
        if (isRealtimeRecord != other.isRealtimeRecord) return false
        if (isTransformRecord != other.isTransformRecord) return false

        if (fileSize != other.fileSize) return false
        if (fileCrc != other.fileCrc) return false

        if (audioChannelCount != other.audioChannelCount) return false
        if (isAudioNoNsAgc != other.isAudioNoNsAgc) return false

        if (sttDetailPath != other.sttDetailPath) return false
        if (audioDbPath != other.audioDbPath) return false
        if (filePath != other.filePath) return false
        return true
    }

    /**
     * Identity is only sessionId, sn and scene, so two records with different titles or paths are
     * equal here and count as one key in sets and maps; isEqualTo is the comparison that sees
     * content changes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RecordFiles

        if (sessionId != other.sessionId) return false
        if (sn != other.sn) return false
        if (scene != other.scene) return false
        return true
    }

    /**
     * Hashes exactly the three fields equals compares, keeping equal records in the same bucket.
     */
    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + sn.hashCode()
        result = 31 * result + scene.hashCode()
        return result
    }

    override fun toString(): String {
        return "RecordFiles(sessionId=$sessionId, sn='$sn', scene=$scene, syncTime=$syncTime, editTime=$editTime, viewTime=$viewTime, longitude=$longitude, latitude=$latitude, location='$location', title='$title', digest='$digest', digestEditTime='$digestEditTime', isStar=$isStar, isRealtimeRecord=$isRealtimeRecord, isTransformRecord=$isTransformRecord, fileSize=$fileSize, fileCrc=$fileCrc, sttOfflineCount=$sttOfflineCount, audioChannelCount=$audioChannelCount, isAudioNoNsAgc=$isAudioNoNsAgc, sttDetailPath='$sttDetailPath', audioDbPath='$audioDbPath', filePath='$filePath')"
    }

    /**
     * Booleans go out as 1 or 0, and this order must match createFromParcel read for read; key is
     * written first even though toString leaves it out.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeLong(sessionId)
        dest.writeString(sn)
        dest.writeInt(scene)
        dest.writeLong(syncTime)
        dest.writeLong(editTime)
        dest.writeLong(viewTime)
        dest.writeDouble(longitude)
        dest.writeDouble(latitude)
        dest.writeString(location)
        dest.writeString(title)
        dest.writeString(digest)
        dest.writeLong(digestEditTime)
        dest.writeInt(if (isStar) 1 else 0)
        dest.writeInt(if (isRealtimeRecord) 1 else 0)
        dest.writeInt(if (isTransformRecord) 1 else 0)
        dest.writeLong(fileSize)
        dest.writeInt(fileCrc)
        dest.writeInt(sttOfflineCount)
        dest.writeInt(audioChannelCount)
        dest.writeInt(if (isAudioNoNsAgc) 1 else 0)
        dest.writeString(sttDetailPath)
        dest.writeString(audioDbPath)
        dest.writeString(filePath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecordFiles> {
            override fun createFromParcel(source: Parcel): RecordFiles {
                val key = source.readString()!!
                val sessionId = source.readLong()
                val sn = source.readString()!!
                val scene = source.readInt()
                val syncTime = source.readLong()
                val editTime = source.readLong()
                val viewTime = source.readLong()
                val longitude = source.readDouble()
                val latitude = source.readDouble()
                val location = source.readString()!!
                val title = source.readString()!!
                val digest = source.readString()!!
                val digestEditTime = source.readLong()
                // Only the value 1 reads back as true; any other int becomes false.
                val isStar = 1 == source.readInt()
                val isRealtimeRecord = 1 == source.readInt()
                val isTransformRecord = 1 == source.readInt()
                val fileSize = source.readLong()
                val fileCrc = source.readInt()
                val sttOfflineCount = source.readInt()
                val audioChannelCount = source.readInt()
                val isAudioNoNsAgc = 1 == source.readInt()
                val sttDetailPath = source.readString()!!
                val audioDbPath = source.readString()!!
                val filePath = source.readString()!!
                // Arguments are positional and must follow the constructor's parameter order;
                // neighbouring fields share types (Long, Int, String), so a misordering would
                // still compile and swap values.
                return RecordFiles(
                        key,
                        sessionId,
                        sn,
                        scene,
                        syncTime,
                        editTime,
                        viewTime,

                        longitude,
                        latitude,
                        location,
                        title,
                        digest,
                        digestEditTime,
                        isStar,
                        isRealtimeRecord,
                        isTransformRecord,
                        fileSize,
                        fileCrc,
                        sttOfflineCount,

                          audioChannelCount, isAudioNoNsAgc, sttDetailPath, audioDbPath, filePath                )
            }

            override fun newArray(size: Int): Array<RecordFiles?> {
                return arrayOfNulls(size)
            }
        }
    }
}

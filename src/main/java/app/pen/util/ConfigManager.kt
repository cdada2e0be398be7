/*
 * Persists settings as string rows of the UserConfig table, one key per setting, and reads back
 * the most recently edited row for a key. Every typed getter goes through getConfig, passes the
 * row to UserConfig.getValidValue and parses the text, keeping the caller's default when no row
 * exists or parsing fails. Savers turn the value into text and save a UserConfig with the given
 * expireTime as validTime. Per-recording STT entries use keys joined from a prefix, the sn and the
 * index, and callers share one object through getInstance.
 */
package app.pen.util

import com.google.gson.Gson
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.torsatec.record.pen.core.bean.db.UserConfig
import app.db.adapter.UserConfigAdapter
import com.torsatec.recordpen.bean.ResponseTransform

class ConfigManager {
    fun getStringConfig(key: String, default: String): String {
        var result: String = default
        val config = getConfig(key)
        if (config != null) {
            result = UserConfig.getValidValue(config)
        }
        return result
    }

    fun getIntConfig(key: String, default: Int): Int {
        var result = default
        val config = getConfig(key)
        if (config != null) {
            // A stored "abc" gives null from toIntOrNull, so the default is kept; a stored "7"
            // returns 7.
            result = UserConfig.getValidValue(config).toIntOrNull() ?: result
        }
        return result
    }

    fun getLongConfig(key: String, default: Long = 0): Long {
        var result: Long = default
        val config = getConfig(key)
        if (config != null) {
            result = UserConfig.getValidValue(config).toLongOrNull() ?: result
        }
        return result
    }

    fun saveIntConfig(key: String, value: Int, expireTime: Long = -1L) {
        UserConfig(key, value.toString(), validTime = expireTime).save()
    }

    fun saveLongConfig(key: String, value: Long, expireTime: Long = -1L) {
        UserConfig(key, value.toString(), validTime = expireTime).save()
    }

    fun saveStringConfig(key: String, value: String, expireTime: Long = -1L) {
        UserConfig(key, value, validTime = expireTime).save()
    }

    fun saveSyncSttLanguage(size: String) = saveStringConfig("syncSttLanguage", size)


    /**
     * getStringConfig returns a stored empty string as it is, so takeIf maps it to "cn" as well;
     * getSttLanguage reads the same key the same way.
     */
    fun getSyncSttLanguage() = getStringConfig("syncSttLanguage", "cn").takeIf { it.isNotEmpty() } ?: "cn"

    fun getSttLanguage() = getStringConfig("syncSttLanguage", "cn").takeIf { it.isNotEmpty() } ?: "cn"


    fun getSttObjectId(sn: String, index: Long): String {
        return getStringConfig("SttOfflineObjectIdKey" + sn + index, "")
    }


    fun setSttTaskId(sn: String, index: Long, taskId: String) {
        // Keys have no separator: sn "X9" with index 4 gives "SttOfflineTaskIdKeyX94".
        val key = "SttOfflineTaskIdKey" + sn + index
        saveStringConfig(key, taskId)
    }


    fun getSttTaskId(sn: String, index: Long): String {
        return getStringConfig("SttOfflineTaskIdKey" + sn + index, "")
    }

    fun clearSttTaskId(sn: String, index: Long) {
        removeConfig("SttOfflineTaskIdKey" + sn + index)
    }

    fun getSttTransformBean(sn: String, index: Long): ResponseTransform.GetTransformPeriodBean? {
        val jsonStr = getStringConfig("SttOfflineTransformBeanJsonKey" + sn + index, "")
        // Missing or blank text returns null before Gson is called.
        if (jsonStr.isBlank()) return null
        return Gson().fromJson(jsonStr, ResponseTransform.GetTransformPeriodBean::class.java)
    }

    fun clearSttTransformBean(sn: String, index: Long) {
        removeConfig("SttOfflineTransformBeanJsonKey" + sn + index)
    }


    fun setFontSize(size: String) = saveStringConfig("fontSize", size)


    val fontSize: String get() {
        // An empty stored value falls back to "mid", the same as a missing row.
        return getStringConfig("fontSize", "mid").takeIf { it.isNotEmpty() } ?: "mid"
    }

    val allRecordSortType: Int get() = getIntConfig("allRecordListSortType", 1)

    fun getStarRecordSortType(): Int = getIntConfig("starRecordListSortType", 1)

    fun setSyncSttLanguage(size: String) {
        saveStringConfig("syncSttLanguage", size)
    }

    val isShowRecordAddressInfo: Boolean get() {
        val config = getConfig("showRecordAddressInfo")
        // Only a stored valid value of exactly "1" yields true; a missing row or any other text
        // yields false.
        return config != null && UserConfig.getValidValue(config) == "1"
    }

    companion object {

        private var instance: ConfigManager? = null

        @JvmStatic
        fun getInstance(): ConfigManager {
            // The outer check skips locking once the object exists; the inner one stops two
            // threads that both saw null from each constructing one.
            if (instance == null) {
                synchronized(ConfigManager::class.java) {
                    if (instance == null) {
                        instance = ConfigManager()
                    }
                }
            }
            return instance!!
        }
    }

    // newest entry for the key, or null when none is stored
    fun getConfig(key: String?): UserConfig? {
        val select = SQLite.select()
        val list = select.from(UserConfig::class.java)
                .where(UserConfigAdapter.keyColumn.eq(key))
                .orderBy(UserConfigAdapter.editTimeColumn, false)
                .queryList()
        return if (list.size > 0) list[0] else null
    }

    // true when nothing is stored under the key
    fun removeConfig(key: String): Boolean {
        // Only the newest row is deleted; if older rows share the key, getConfig returns the next
        // newest afterwards.
        val config = getConfig(key)
        if (config != null) {
            return removeConfig(config)
        }
        return true
    }

    fun removeConfig(userConfig: UserConfig): Boolean {
        // A row not in the table counts as already removed; otherwise the result of delete() is
        // returned.
        if (userConfig.exists()) {
            return userConfig.delete()
        }
        return true
    }
}

/*
 * Holds pen and user settings in one CacheStore named recorderPen.config, reached through a single
 * lazily created instance. Reads look up keys with getAsString or getAsBoolean. Numeric settings
 * are stored as text and parsed on read, falling back to a fixed default when the text is empty.
 * getInstance must run before requireInstance, which never creates the instance.
 */
package app.pen.util

import android.content.Context
import app.util.AppUtils

class PenConfig private constructor(context: Context, fileName: String) : CacheStore(context, fileName) {

    companion object {

        /**
         * Volatile so the double-checked creation in getInstance publishes a fully built instance
         * to other threads.
         */
        @Volatile
        private var instance: PenConfig? = null

        /**
         * The context is used only on the first call; later calls return the existing instance
         * whatever context is passed.
         */
        fun getInstance(context: Context = AppUtils.app): PenConfig {
            if (instance == null) {
                synchronized(PenConfig::class.java) {
                    if (instance == null) {
                        instance = PenConfig(context, "recorderPen.config")
                    }
                }
            }
            return instance!!
        }

        fun requireInstance(): PenConfig {
            return instance!!
        }
    }

    fun isLogEnabled(): Boolean {
        return getAsBoolean("log_fun_switch", true)
    }

    fun getLogPrintLevel(): Int {
        val level = getAsString("log_print_level")
        // Empty text yields level 4; any other text must parse as an integer, since toInt throws
        // NumberFormatException otherwise. The other numeric getters follow the same pattern with
        // their own defaults.
        return if (level.isNotEmpty()) {
            level.toInt()
        } else {
            4
        }
    }

    fun setOpenId(openId: String) {
        put("config_user_openId", openId)
    }

    val openId: String get() {
        return getAsString("config_user_openId").ifEmpty {
            ""
        }
    }

    var weChatOpenId: String
        get() = getAsString("weChat_openid")
        set(openId) = put("weChat_openid", openId)

    fun setUserId(userId: String) = put("user_id", userId)

    fun setUserPhone(phone: String) = put("user_phone", phone)

    fun setLoginToken(token: String) {
        put("login_token", token)
    }
    val loginToken: String get() {
        return getAsString("login_token")
    }

    val weChatPersonInfo: String get() {
        return getAsString("weChatPersonInfo")
    }

    fun getBaiduSemanticPid(): Int {
        val pid = getAsString("BaiduSemanticPid")
        return if (pid.isNotEmpty()) {
            pid.toInt()
        } else {
            19362
        }
    }

    val memberInfo: String get() {
        return getAsString("member_info")
    }

    val shareAudioType: Int get() {
        val audioType = getAsString("share_audio_type")
        return if (audioType.isNotEmpty()) {
            audioType.toInt()
        } else {
            1
        }
    }

    fun isSttOfflineEnabled(): Boolean {
        return getAsBoolean("stt_offline", true)
    }

    val sttAction: Int get() {
        val action = getAsString("sttAction")
        return if (action.isNotEmpty()) {
            action.toInt()
        } else {
            1
        }
    }

    val sttOfflineUploadType: Int get() {
        val uploadType = getAsString("sttOfflineUploadAudioFormatType")
        return if (uploadType.isNotEmpty()) {
            uploadType.toInt()
        } else {
            2
        }
    }
}

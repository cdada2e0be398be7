package app.pen.util

import android.content.Context

/**
 * Key-value settings stored under one config file name, with typed getters and fallback defaults.
 */
class PenConfig private constructor(context: Context, fileName: String) : CacheStore(context, fileName) {

    companion object {

        private var instance: PenConfig? = null

        /**
         * The first caller's context builds the store; later contexts are ignored.
         */
        fun getInstance(context: Context): PenConfig {
            if (instance == null) {
                synchronized(PenConfig::class.java) {
                    if (instance == null) {
                        instance = PenConfig(context, "recorderPen.config")
                    }
                }
            }
            return instance!!
        }

        /**
         * Throws until getInstance(context) has run at least once.
         */
        fun requireInstance(): PenConfig {
            return instance!!
        }
    }

    fun isLogEnabled(): Boolean {
        return getAsBoolean("log_fun_switch", true)
    }

    fun getLogPrintLevel(): Int {
        val level = getAsString("log_print_level")
        // Unset gives 4; a stored value that is not an integer makes toInt throw
        // NumberFormatException.
        return if (level.isNotEmpty()) {
            level.toInt()
        } else {
            4
        }
    }

    fun setOpenId(openId: String) {
        put("config_user_openId", openId)
    }

    fun getOpenId(): String {
        return getAsString("config_user_openId").ifEmpty {
            ""
        }
    }

    fun setWeChatOpenId(openId: String) {
        put("weChat_openid", openId)
    }
    fun setLoginToken(token: String) {
        put("login_token", token)
    }
    fun getLoginToken(): String {
        return getAsString("login_token")
    }

    fun getWeChatPersonInfo(): String {
        return getAsString("weChatPersonInfo")
    }

    /**
     * Falls back to 19362 when unset; non-numeric stored text throws on toInt.
     */
    fun getBaiduSemanticPid(): Int {
        val pid = getAsString("BaiduSemanticPid")
        return if (pid.isNotEmpty()) {
            pid.toInt()
        } else {
            19362
        }
    }

    fun getMemberInfo(): String {
        return getAsString("member_info")
    }

    /**
     * Unset gives 1; stored values must parse as integers.
     */
    fun getShareAudioType(): Int {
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

    fun getSttAction(): Int {
        val action = getAsString("sttAction")
        return if (action.isNotEmpty()) {
            action.toInt()
        } else {
            1
        }
    }

    /**
     * Unset gives 2; stored values must parse as integers.
     */
    fun getSttOfflineUploadType(): Int {
        val uploadType = getAsString("sttOfflineUploadAudioFormatType")
        return if (uploadType.isNotEmpty()) {
            uploadType.toInt()
        } else {
            2
        }
    }
}

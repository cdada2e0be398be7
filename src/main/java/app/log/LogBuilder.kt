package app.log

import app.pen.util.PenConfig
import app.util.AppUtils

/**
 * String-building helpers for log lines and messages, the logged-in check that gates statistics,
 * and a toast by string resource.
 */
object LogBuilder {
    /** The parts joined into one string. */
    @JvmStatic
    fun build(vararg parts: Any?) = parts.joinToString("")

    @JvmStatic
    fun concat(vararg parts: Any?) = build(*parts)

    /** A StringBuilder that starts with the parts; the caller appends the rest. */
    @JvmStatic
    fun newBuilder(vararg parts: Any?) = StringBuilder(build(*parts))

    @JvmStatic
    fun start(text: String) = StringBuilder(text)

    @JvmStatic
    fun begin(text: String) = StringBuilder(text)

    @JvmStatic
    fun create(text: String) = StringBuilder(text)

    @JvmStatic
    fun append(builder: StringBuilder, vararg parts: Any?) {
        for (part in parts) builder.append(part)
    }

    /** Appends value to builder and returns the whole text. */
    @JvmStatic
    fun describe(value: Any?, builder: StringBuilder) = builder.append(value).toString()

    /** Appends label and value, then logs the whole line at info level under tag. */
    @JvmStatic
    fun appendAndSend(builder: StringBuilder, label: String, value: Any?, logger: Logger, tag: String) {
        builder.append(label).append(value)
        logger.info(tag, builder.toString())
    }

    /** True while no account is logged in (blank openId): statistics are then not collected. */
    @JvmStatic
    fun isOpenIdBlank() = PenConfig.requireInstance().openId.isBlank()

    @JvmStatic
    fun isDisabled() = isOpenIdBlank()

    @JvmStatic
    fun shouldSkipPost() = isOpenIdBlank()

    @JvmStatic
    fun shouldSkipStatistics() = isOpenIdBlank()

    @JvmStatic
    fun showToast(resId: Int) = AppUtils.showDefaultToast(AppUtils.app.getString(resId))
}

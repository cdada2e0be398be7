package app.log

import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.LogStrategy

/**
 * Logcat layout: a thread line when showThreadInfo is set, then up to methodCount caller frames
 * (methodOffset frames past the logger library are skipped), then each line of the message. Every
 * line goes to logStrategy under tag, or "tag-onceOnlyTag" when an entry brings its own tag.
 */
class LogFormatStrategy(builder: Builder) : FormatStrategy {
    private val showThreadInfo = builder.showThreadInfo
    private val methodCount = builder.methodCount
    private val methodOffset = builder.methodOffset
    private val logStrategy: LogStrategy = builder.logStrategy!!
    private val tag = builder.tag

    override fun log(priority: Int, onceOnlyTag: String?, message: String) {
        val fullTag = if (onceOnlyTag.isNullOrEmpty() || onceOnlyTag == tag) tag else "$tag-$onceOnlyTag"
        if (showThreadInfo) {
            logStrategy.log(priority, fullTag, "Thread: " + Thread.currentThread().name)
        }
        val trace = Thread.currentThread().stackTrace
        val start = trace.indexOfLast { it.className.startsWith("com.orhanobut.logger.") } + 1 + methodOffset
        var indent = ""
        for (i in start until minOf(start + methodCount, trace.size)) {
            val e = trace[i]
            logStrategy.log(priority, fullTag, "$indent${e.className}.${e.methodName} (${e.fileName}:${e.lineNumber})")
            indent += "  "
        }
        for (line in message.split('\n')) {
            logStrategy.log(priority, fullTag, line)
        }
    }

    class Builder {
        var showThreadInfo = true
        var methodCount = 2
        var methodOffset = 0
        var tag = "PRETTY_LOGGER"
        var logStrategy: LogStrategy? = null
    }
}

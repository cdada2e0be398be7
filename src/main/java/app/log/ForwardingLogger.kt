package app.log

object ForwardingLogger : LogForwarding.LogPrinter {
    override fun log(level: Int, tag: String?, message: String) {
        // Sends forwarded entries through Logger.log so debugEnabled applies. No throwable is
        // passed.
        Logger.log(level, tag, message, null )
    }
}

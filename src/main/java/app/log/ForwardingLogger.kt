/*
 * Routes app.ota.push.Logger output into this package's Logger.log, with no throwable.
 */
package app.log

object PushLogPrinter : app.ota.push.Logger.LogPrinter {
    override fun print(level: Int, tag: String?, message: String) {
        Logger.log(level, tag, message, null )
    }
}

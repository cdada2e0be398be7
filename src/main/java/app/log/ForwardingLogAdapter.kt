/*
 * Routes SemanticLog output through Logger.log, so Logger's debug switch also applies.
 */
package app.log

object SemanticLogPrinter : speech.recog.SemanticLog.LogPrinter {
    override fun print(level: Int, tag: String?, message: String) {
        Logger.log(level, tag, message, null )
    }
}

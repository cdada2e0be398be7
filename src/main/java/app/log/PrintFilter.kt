/*
 * Console adapter that prints only when Logger.debugEnabled and Logger.printSwitch are true.
 */
package app.log

class PrintLogAdapter(formatter: LogFormatStrategy, config: com.orhanobut.logger.FormatStrategy) :
    com.orhanobut.logger.AndroidLogAdapter(config) {

    override fun isLoggable(logLevel: Int, tag: String?): Boolean {
        return Logger.debugEnabled && Logger.printSwitch
    }


}

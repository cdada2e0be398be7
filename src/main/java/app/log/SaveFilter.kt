/*
 * Disk adapter that writes only when Logger.debugEnabled and saveSwitch hold and logLevel is at
 * least saveLevel.
 */
package app.log

class FileLogAdapter(
    formatter: com.orhanobut.logger.CsvFormatStrategy,
    config: com.orhanobut.logger.FormatStrategy
) : com.orhanobut.logger.DiskLogAdapter(
    config
) {

    override fun isLoggable(logLevel: Int, tag: String?): Boolean {

        return Logger.debugEnabled && Logger.saveSwitch
                && logLevel >= Logger.saveLevel
    }
}

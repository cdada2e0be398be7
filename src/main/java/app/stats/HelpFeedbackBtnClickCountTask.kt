/*
 * Adds one to today's help and feedback button click count in the cached record, then logs and
 * saves it.
 */
package app.stats

import app.log.Logger

object HelpFeedbackBtnClickCountTask:Runnable {
    /**
     * 使用帮助，意见反馈点击次数
     */
    override fun run() {
        val statistics = Analytics.getStatistics()
        statistics.helpFeedbackBtnClickCount += 1
        Logger.info(TAG, "addHelpFeedbackBtnClickCount:${statistics.helpFeedbackBtnClickCount}")
        Analytics.saveStatistics(statistics)
    }

}

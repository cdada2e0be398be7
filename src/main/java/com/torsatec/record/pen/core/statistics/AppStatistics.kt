/*
 * Holds one mutable set of usage counters, accumulated durations and a per-page list, tagged with
 * a date stamp and the default time zone's display name captured when the object is built. Callers
 * change the public fields directly, and the copy constructor builds an independent record from
 * another one. Two records count as equal when their date and time zone match, whatever their
 * counters say, so a collection can hold at most one record per date and zone. Pages inside the
 * list are likewise matched by name alone, so list lookups find a page's entry even when its
 * counts differ.
 */
package com.torsatec.record.pen.core.statistics

import app.pen.util.getDateStamp
import java.util.Collections
import java.util.TimeZone

/**
 *
 * <pre>
 *     date:
 *          日期 固定格式
 *     timeZone:
 *          时区 固定格式
 *     appPageStatistics:
 *           List<Page(name, openCount, openTime)> app各页面打开次数及停留时长
 *
 *     deviceStartRecordCount:
 *          app内启动录音按钮次数 特指首页录音按钮
 *     allPlayCount:
 *          全部按钮播放次数 录音播放页./局部播放 点击“全部”按钮
 *     paragraphPlayCount
 *          "paragraph_play_count"录音播放页./局部播放 点击段落播放次数
 *     touchProgressPlayCount
 *          "touch_progress_play_count"录音播放页./局部播放 拖动进度播放次数
 *     editTitleCount
 *          录音播放页./转文字页 编辑标题次数
 *     editContentCount
 *          录音播放页./转文字页，编辑转写内容次数
 *
 *     recordInfoViewCount
 *          录音播放页./转文字页,查看录音信息
 *     deleteRecordCount
 *          录音播放页./转文字页,删除录音录音次数
 *     shareRecordFileCount
 *          录音播放页/转文字 页，分享录音文件出去次数
 *     shareRecordSttCount
 *          录音播放页/转文字 页，分享录音转文字内容次数
 *
 *     sttTime
 *          录音播放页/转文字 页，累计转写时长
 *     sttStartCount
 *          录音播放页/转文字 页，点击开始转写次数
 *     sttPauseCount
 *          录音播放页/转文字 页，点击暂停转写次数
 *     sttResumeCount
 *          录音播放页/转文字 页，点击恢复转写次数
 *     sttErrorCount
 *          转文字失败次数
 *     pauseSyncFileCount
 *          我的录音,点击暂停同步文件次数
 *     resumeSyncFileCount
 *          我的录音,点击恢复同步文件次数
 *     updateTimeSortCount
 *          录音列表更新时间由晚到早使用次数
 *     keywordSearchCount
 *          录音列表点击搜索使用次数，关键词查找
 *     timeSearchCount
 *          录音列表点击搜索使用次数，时间查找
 *     collectionCount
 *          触发收藏条件：转文字完成/标题不是日期
 *
 *     unbindDeviceCount
 *          解绑设备次数
 *     unbindAndClearDeviceFileCount
 *          笔解绑并清空文件次数
 *     resetDevicePwdCount
 *          重置设备PIN码次数
 *     notFindDeviceBtnClickCount
 *          "未扫描到我的设备"按钮点击次数
 *     helpFeedbackBtnClickCount
 *          帮助与反馈页面点击Email次数
 *     closeShowRecordLocation
 *          关闭应用使用位置授权
 *
 *
 * </pre>
 */
data class AppStatistics(
        var date: String = getDateStamp(),

        var timeZone: String = TimeZone.getDefault().displayName,

        var appPageStatistics: MutableList<Page> = Collections.synchronizedList(mutableListOf<Page>()),

        var devicePageFormHomePageCount: Int = 0,
        var devicePageFormMinePageCount: Int = 0,
        var deviceStartRecordCount: Int = 0,
        var appStartRecordCount: Int = 0,
        var playCount: Int = 0,
        var playTime: Long = 0,
        var allPlayCount: Int = 0,
        var paragraphPlayCount: Int = 0,
        var touchProgressPlayCount: Int = 0,


        var editTitleCount: Int = 0,
        var editContentCount: Int = 0,
        var recordInfoViewCount: Int = 0,
        var deleteRecordCount: Int = 0,
        var shareRecordFileCount: Int = 0,
        var shareRecordSttCount: Int = 0,

        var sttTime: Long = 0,
        var sttStartCount: Int = 0,
        var sttPauseCount: Int = 0,
        var sttResumeCount: Int = 0,
        var sttErrorCount: Int = 0,

        var pauseSyncFileCount: Int = 0,
        var resumeSyncFileCount: Int = 0,
        var updateTimeSortCount: Int = 0,
        var keywordSearchCount: Int = 0,
        var timeSearchCount: Int = 0,
        var collectionCount: Int = 0,

        var unbindDeviceCount: Int = 0,
        var unbindAndClearDeviceFileCount: Int = 0,
        var resetDevicePwdCount: Int = 0,
        var notFindDeviceBtnClickCount: Int = 0,
        var helpFeedbackBtnClickCount: Int = 0,

        var closeShowRecordLocation: Boolean = false)
{

    // Delegating to this() first runs every default, including getDateStamp() and the synchronized
    // page list, and then the body overwrites each field with the value from stat. A field added
    // to the primary constructor but not assigned here keeps its default in the copy.
    constructor(stat: AppStatistics):this(){
        date = stat.date
        timeZone = stat.timeZone
        // Clearing before addAll keeps the copy's own synchronized list rather than sharing stat's
        // list. The clear has no effect on a freshly built object, but it matters if this body is
        // ever run on a list that already holds entries.
        appPageStatistics.clear()
        // Only the list is new; the Page objects are the same references as in stat. Raising
        // openCount on a page through either record changes it in both.
        appPageStatistics.addAll(stat.appPageStatistics)
        devicePageFormHomePageCount = stat.devicePageFormHomePageCount
        devicePageFormMinePageCount = stat.devicePageFormMinePageCount
        deviceStartRecordCount = stat.deviceStartRecordCount
        appStartRecordCount = stat.appStartRecordCount
        playCount = stat.playCount
        playTime = stat.playTime
        allPlayCount = stat.allPlayCount
        paragraphPlayCount = stat.paragraphPlayCount
        touchProgressPlayCount = stat.touchProgressPlayCount
        editTitleCount = stat.editTitleCount
        editContentCount = stat.editContentCount
        recordInfoViewCount = stat.recordInfoViewCount
        deleteRecordCount = stat.deleteRecordCount
        shareRecordFileCount = stat.shareRecordFileCount
        shareRecordSttCount = stat.shareRecordSttCount
        sttTime = stat.sttTime
        sttStartCount = stat.sttStartCount
        sttPauseCount = stat.sttPauseCount
        sttResumeCount = stat.sttResumeCount
        sttErrorCount = stat.sttErrorCount
        pauseSyncFileCount = stat.pauseSyncFileCount
        resumeSyncFileCount = stat.resumeSyncFileCount
        updateTimeSortCount = stat.updateTimeSortCount
        keywordSearchCount = stat.keywordSearchCount
        timeSearchCount = stat.timeSearchCount
        collectionCount = stat.collectionCount
        unbindDeviceCount = stat.unbindDeviceCount
        unbindAndClearDeviceFileCount = stat.unbindAndClearDeviceFileCount
        resetDevicePwdCount = stat.resetDevicePwdCount
        notFindDeviceBtnClickCount = stat.notFindDeviceBtnClickCount
        helpFeedbackBtnClickCount = stat.helpFeedbackBtnClickCount
        closeShowRecordLocation = stat.closeShowRecordLocation
    }

    // The class body replaces the data-class equals and hashCode, so a page's identity is its name
    // alone. For example, Page("home", 1, 10) equals Page("home", 3, 50). As a result, contains,
    // indexOf and remove on appPageStatistics find a page by name whatever its counts are.
    data class Page(var name: String ="",
                    var openCount: Int = 0,
                    var openTime:Long = 0){
        /**
         * openCount and openTime are not compared, so two entries with the same name count as
         * duplicates even when their numbers differ.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Page) return false
            return this.name == other.name
        }

        /**
         * Hashing only the name keeps hashCode consistent with the name-only equals. Pages that
         * are equal therefore land in the same bucket of a hash-based set or map.
         */
        override fun hashCode(): Int {
            return name.hashCode()
        }

        /**
         * The output matches the data-class format, so logs show all three fields even though
         * equality uses only the name.
         */
        override fun toString(): String {
            return "Page(name='$name', openCount=$openCount, openTime=$openTime)"
        }

    }

    // Identity is the pair of date and timeZone, and every counter and the page list are ignored.
    // Two records for the same date and zone are equal even if one has playCount 5 and the other
    // 0. A set of records therefore keeps one entry per date and zone.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppStatistics) return false

        if (date != other.date) return false
        if (timeZone != other.timeZone) return false

        return true
    }

    // The hash combines only the two fields that equals compares, with the usual 31 multiplier,
    // giving 31 * date.hashCode() + timeZone.hashCode(). Records that are equal always get the
    // same hash, even while their counters change.
    override fun hashCode(): Int {
        var result = date.hashCode()
        result = 31 * result + timeZone.hashCode()
        return result
    }

    // ArrayList.addAll reads its source through toArray, and Collections.synchronizedList performs
    // toArray under the list's lock. While the list is the default synchronized one, the pages are
    // therefore snapshotted atomically before the string is built, instead of being iterated
    // without the lock during the interpolation below.
    override fun toString(): String {
        val appPages = arrayListOf<Page>().apply {
            addAll(appPageStatistics)
        }
        // Unlike equals, the text lists every field. Records that compare equal can still print
        // differently, so logs show the actual counts.
        return "AppStatistics(date='$date', timeZone='$timeZone', " +
                "appPageStatistics=$appPages, " +
                "devicePageFormHomePageCount=$devicePageFormHomePageCount, " +
                "devicePageFormMinePageCount=$devicePageFormMinePageCount, " +
                "deviceStartRecordCount=$deviceStartRecordCount, " +
                "appStartRecordCount=$appStartRecordCount, " +
                "playCount=$playCount, " +
                "playTime=$playTime, " +
                "allPlayCount=$allPlayCount, " +
                "paragraphPlayCount=$paragraphPlayCount, " +
                "touchProgressPlayCount=$touchProgressPlayCount, " +
                "editTitleCount=$editTitleCount, " +
                "editContentCount=$editContentCount, " +
                "recordInfoViewCount=$recordInfoViewCount, " +
                "deleteRecordCount=$deleteRecordCount, " +
                "shareRecordFileCount=$shareRecordFileCount, " +
                "shareRecordSttCount=$shareRecordSttCount, " +
                "sttTime=$sttTime, " +
                "sttStartCount=$sttStartCount, " +
                "sttPauseCount=$sttPauseCount, " +
                "sttResumeCount=$sttResumeCount, " +
                "sttErrorCount=$sttErrorCount, " +
                "pauseSyncFileCount=$pauseSyncFileCount, " +
                "resumeSyncFileCount=$resumeSyncFileCount, " +
                "updateTimeSortCount=$updateTimeSortCount, " +
                "keywordSearchCount=$keywordSearchCount, " +
                "timeSearchCount=$timeSearchCount, " +
                "collectionCount=$collectionCount, " +
                "unbindDeviceCount=$unbindDeviceCount, " +
                "unbindAndClearDeviceFileCount=$unbindAndClearDeviceFileCount, " +
                "resetDevicePwdCount=$resetDevicePwdCount, " +
                "notFindDeviceBtnClickCount=$notFindDeviceBtnClickCount, " +
                "helpFeedbackBtnClickCount=$helpFeedbackBtnClickCount, " +
                "closeShowRecordLocation=$closeShowRecordLocation)"
    }
}

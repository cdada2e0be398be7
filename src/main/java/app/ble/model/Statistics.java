/*
 * Holds a device statistics snapshot: serial number, version, a day value and two nested items,
 * one of usage counts and one of settings. Each nested item formats itself as a JSON object with
 * toJson and as readable text with toString; the outer toString only combines their toString
 * output.
 */
package app.ble.model;

import java.util.Arrays;
import java.util.Locale;

public class Statistics {

    /**
     * Written inside single quotes by toString; a null sn appears as 'null'.
     */
    public String   sn;
    public int      ver;
    /**
     * Shown under the label rtcDay in toString.
     */
    public long     rtc_day;
    public UserItem TntStatUserItem;
    public SetItem  TntStatSetItem;

    /**
     * Nested items print through their own toString, and a null one prints as "null"; sn is
     * wrapped in single quotes, so this text is not JSON.
     */
    @Override
    public String toString() {
        return "Statistics{" +
                "sn='" + sn + '\'' +
                ", ver=" + ver +
                ", rtcDay=" + rtc_day +
                ", TntStatUserItem=" + TntStatUserItem +
                ", TntStatSetItem=" + TntStatSetItem +
                '}';
    }

    /**
     * Twenty integer-valued settings fields; toJson writes each one as a numeric JSON member in
     * declaration order.
     */
    public static class SetItem {
        public int  privacyStatus;
        public int  ledStatus;
        public int  timezone;                   //时区
        public int  recMode;                    //录音模式
        public int  recScene;
        public int  language;
        public int  backLight;
        public int  brightness;                 //亮度
        public int  pwdStatus;
        public int  recSubSec;
        public int  autoRecOn;
        public int  autoRecCycle;
        public int  autoRecStart;
        public int  autoRecEnd;
        /**
         * The only long in this item; %d formats it the same way as the ints.
         */
        public long autoRecOnceDate;
        public int  rereadTimes;                //复读次数
        public int  rereadInterval;             //复读间隔
        public int  playMode;                   //播放模式
        public int  variablePlay;               //变速播放开关
        public int  autoDelRec;

        /**
         * Placeholders and arguments must stay in the same order and count, 20 each; a non-numeric
         * argument for a %d would throw IllegalFormatConversionException. Locale.ROOT keeps ASCII
         * digits whatever the default locale, and values go in without escaping, which holds
         * because every field is numeric.
         */
        public String toJson(){
            return String.format(Locale.ROOT, "{" +
                            "\"privacyStatus\":%d,\"ledStatus\":%d,\"timezone\":%d,\"recMode\":%d,\"recScene\":%d" +
                            ",\"language\":%d,\"backLight\":%d,\"brightness\":%d,\"pwdStatus\":%d,\"recSubSec\":%d" +
                            ",\"autoRecOn\":%d,\"autoRecCycle\":%d,\"autoRecStart\":%d,\"autoRecEnd\":%d,\"autoRecOnceDate\":%d" +
                            ",\"rereadTimes\":%d,\"rereadInterval\":%d,\"playMode\":%d,\"variablePlay\":%d,\"autoDelRec\":%d" +
                            "}",
                            privacyStatus,ledStatus,timezone,recMode,recScene
                            ,language,backLight,brightness,pwdStatus,recSubSec
                            ,autoRecOn,autoRecCycle,autoRecStart,autoRecEnd,autoRecOnceDate
                            ,rereadTimes,rereadInterval,playMode,variablePlay,autoDelRec
                    );
        }

        /**
         * Plain text for logs; it lists the same twenty fields as toJson but is not JSON.
         */
        @Override
        public String toString() {
            return "TntStatSetItemBean{" +
                    "privacyStatus=" + privacyStatus +
                    ", ledStatus=" + ledStatus +
                    ", timezone=" + timezone +
                    ", recMode=" + recMode +
                    ", recScene=" + recScene +
                    ", language=" + language +
                    ", backLight=" + backLight +
                    ", brightness=" + brightness +
                    ", pwdStatus=" + pwdStatus +
                    ", recSubSec=" + recSubSec +
                    ", autoRecOn=" + autoRecOn +
                    ", autoRecCycle=" + autoRecCycle +
                    ", autoRecStart=" + autoRecStart +
                    ", autoRecEnd=" + autoRecEnd +
                    ", autoRecOnceDate=" + autoRecOnceDate +
                    ", rereadTimes=" + rereadTimes +
                    ", rereadInterval=" + rereadInterval +
                    ", playMode=" + playMode +
                    ", variablePlay=" + variablePlay +
                    ", autoDelRec=" + autoDelRec +
                    '}';
        }
    }

    /**
     * Usage counters and durations; toJson writes twenty numeric members and two array members,
     * twenty-two in all.
     */
    public static class UserItem {
        public int      rtRecCnt;               //实时录音次数
        public int      offRecCnt;              //离线录音次数
        public long     recTotalDuration;       //录音总时长
        public int      lowPowerOffCnt;
        public int      uDiskCnt;
        public int      earphoneCnt;
        public int      recUploadCnt;           //录音上传次数
        /**
         * The two arrays may be null; toJson and toString both go through Arrays.toString, which
         * returns "null" rather than throwing.
         */
        public int[]    recDurationCnt;
        public int[]    keyPressCnt;
        public int      voicePlayCnt;           //语音播放次数
        public long     voicePlayDuration;      //语音播放时长
        public int      appClearFsCnt;          //App文件格式化次数
        public int      fotaCnt;                //固件更新次数
        public int      mp3PlayCnt;             //MP3 播放次数
        public long     mp3PlayDuration;        //MP3 播放时长
        public int      rereadCnt;              //复读次数
        public int      collectCnt;             //收藏次数
        public int      autoRecCnt;             //定时录音次数
        public int      unbindCnt;              //解绑次数
        public int      acceleratePlayCnt;      //录音加速播放次数
        public int      deceleratePlayCnt;      //录音减速播放次数
        public int      autoPowerOffCnt;        //自动关机次数

        public String toJson(){
            // Arrays.toString gives "[1, 2, 3]" for a filled array and "null" for a null one; the
            // text is formatted below with %s.
            String key  = Arrays.toString(keyPressCnt);
            String dur  = Arrays.toString(recDurationCnt);
            // Spaces are stripped from the array text, turning "[1, 2, 3]" into "[1,2,3]", and a
            // null array lands as the bare JSON literal null. The 22 placeholders must match the
            // argument list in order: two %s for the arrays, %d for the rest, where an int[]
            // passed to %d would throw IllegalFormatConversionException.
            return String.format(Locale.ROOT, "{" +
                            "\"rtRecCnt\":%d,\"offRecCnt\":%d,\"recTotalDuration\":%d,\"lowPowerOffCnt\":%d,\"uDiskCnt\":%d" +
                            ",\"earphoneCnt\":%d,\"recUploadCnt\":%d,\"recDurationCnt\":%s,\"keyPressCnt\":%s,\"voicePlayCnt\":%d" +
                           ",\"voicePlayDuration\":%d,\"appClearFsCnt\":%d,\"fotaCnt\":%d,\"mp3PlayCnt\":%d,\"mp3PlayDuration\":%d" +
                           ",\"rereadCnt\":%d,\"collectCnt\":%d,\"autoRecCnt\":%d,\"unbindCnt\":%d,\"acceleratePlayCnt\":%d" +
                           ",\"deceleratePlayCnt\":%d,\"autoPowerOffCnt\":%d}",
                          rtRecCnt,offRecCnt,recTotalDuration,lowPowerOffCnt,uDiskCnt
                        ,earphoneCnt,recUploadCnt,dur!=null && !dur.isEmpty() ? dur.replace(" ", ""):"[]",key!=null && !key.isEmpty() ? key.replace(" ", ""):"[]",voicePlayCnt
                        ,voicePlayDuration,appClearFsCnt,fotaCnt,mp3PlayCnt,mp3PlayDuration
                        ,rereadCnt,collectCnt,autoRecCnt,unbindCnt,acceleratePlayCnt
                        ,deceleratePlayCnt,autoPowerOffCnt
            );

        }


        /**
         * Readable form for logs; arrays go through Arrays.toString so their elements appear
         * rather than an object reference.
         */
        @Override
        public String toString() {
            return "TntStatUserItemBean{" +
                    "rtRecCnt=" + rtRecCnt +
                    ", offRecCnt=" + offRecCnt +
                    ", recTotalDuration=" + recTotalDuration +
                    ", lowPowerOffCnt=" + lowPowerOffCnt +
                    ", uDiskCnt=" + uDiskCnt +
                    ", earphoneCnt=" + earphoneCnt +
                    ", recUploadCnt=" + recUploadCnt +
                    ", recDurationCnt=" + Arrays.toString(recDurationCnt) +
                    ", keyPressCnt=" + Arrays.toString(keyPressCnt) +
                    ", voicePlayCnt=" + voicePlayCnt +
                    ", voicePlayDuration=" + voicePlayDuration +
                    ", appClearFsCnt=" + appClearFsCnt +
                    ", fotaCnt=" + fotaCnt +
                    ", mp3PlayCnt=" + mp3PlayCnt +
                    ", mp3PlayDuration=" + mp3PlayDuration +
                    ", rereadCnt=" + rereadCnt +
                    ", collectCnt=" + collectCnt +
                    ", autoRecCnt=" + autoRecCnt +
                    ", unbindCnt=" + unbindCnt +
                    ", acceleratePlayCnt=" + acceleratePlayCnt +
                    ", deceleratePlayCnt=" + deceleratePlayCnt +
                    ", autoPowerOffCnt=" + autoPowerOffCnt +
                    '}';
        }
    }
}

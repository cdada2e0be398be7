/*
 * Splits incoming audio into speech segments with a VAD and queues each segment that is long
 * enough for transcription. The counters live in Ref holders shared with the creator: silent
 * frames raise vadState, speech frames wind it back, and totalState counts every frame. Once
 * silence exceeds queueCapacity, the span up to lastSampleCount is measured and possibly queued;
 * this class reads lastSampleCount but never advances it.
 */
package app.stt.online

import app.audio.stream.Sink
import app.log.Logger
import com.torsatec.record.pen.core.utils.external.VadUtils
import kotlin.jvm.internal.Ref

/**
 * VAD（语音活动检测）处理数据回调
 *
 * 实现 [Sink] 接口，用于接收音频数据并通过 VAD 检测语音段落。
 * 静音超过阈值时，将当前部分作为一个独立的分段加入转写队列。
 *
 * @param owner 所属的文件语音转写模型实例
 * @param vadState VAD 计数器：当前静音帧数
 * @param resetState VAD 重置计数器：静音后出现的有声帧数
 * @param totalState VAD 总计数器：已处理的帧数
 * @param lastSampleCount 当前采样位置
 * @param lastSampleRef 上一个分段的结束位置
 * @param speechState 录音对象引用
 */
class VadCallback<D>(
    private val owner: FileSttModel,
    private val vadState: Ref.IntRef,
    private val resetState: Ref.IntRef,
    private val totalState: Ref.IntRef,
    private val lastSampleCount: Ref.LongRef,
    private val lastSampleRef: Ref.LongRef,
    private val speechState: Ref.ObjectRef<SttRecord?>
) : Sink<ShortArray> {

    override fun write(data: ShortArray, l: Long) {
        val shorts = data
        if (owner.executor == null || owner.executor!!.isShutdown) {
            Logger.info("FileSttModel", "isShutdown setProcessDataCallBack")
            return
        }
        if (!VadUtils.getInstance().isDestroy()) {
            val isSpeech =
                VadUtils.getInstance().vadAnalyze(shorts, 0, shorts.size)
            // Speech only counts during a silence run: each speech frame lowers vadState, and more
            // than vadWindow in a row clear it. With vadWindow 3 and vadState 5, three frames
            // leave 2 and a fourth clears both counters.
            if (isSpeech) {
                // 有声帧：静音计数回退，连续有声帧超过阈值则清零
                if (vadState.element != 0) {
                    resetState.element++
                    if (resetState.element > owner.vadWindow) {
                        resetState.element = 0
                        vadState.element = 0
                    } else {
                        vadState.element--
                    }
                }
            } else {
                // 静音帧
                vadState.element++
                resetState.element = 0
            }
        }
        totalState.element++
        Logger.debug(
            "FileSttModel",
            "vadTotalCount:" + totalState.element + ", vadCount:" + vadState.element + ", vadResetCount:" + resetState.element
        )
        if (vadState.element > owner.queueCapacity) {
            // 计算当前分段时长
            var timeLen = lastSampleCount.element -
                (if (owner.currentRecord!!.isOutTime) owner.lastOffset else lastSampleRef.element)
            timeLen = timeLen / 80 * 20
            timeLen /= owner.currentRecord!!.audioChannelCount
            Logger.info(
                "FileSttModel",
                "timeLen=" + timeLen + ", vadTotalCount:" + totalState.element + ", vadCount:" + vadState.element + ", vadResetCount:" + resetState.element
            )
            // The two counts are equal only when every frame since the last reset was silent, and
            // then nothing is queued; error code 2100 skips just the enqueue, and the segment
            // start still advances.
            if (totalState.element != vadState.element && timeLen > 1000) {
                if (owner.errorCode != 2100) {
                    owner.sttCallback.enqueueLoop(
                        SttRecord(
                            owner.currentRecord!!.recordId,
                            owner.currentRecord!!.sn,
                            owner.currentRecord!!.filePath,
                            owner.currentRecord!!.startTime,
                            lastSampleRef.element,
                            lastSampleCount.element,
                            owner.currentRecord!!.isOutTime,
                            false,
                            speechState.element != null,
                            owner.currentRecord!!.audioChannelCount,
                            owner.currentRecord!!.enableFilter
                        )
                    )
                }
                lastSampleRef.element = lastSampleCount.element
                owner.lastOffset = lastSampleCount.element
            }
            // Counters restart whenever silence passes the threshold, whether or not a segment was
            // queued.
            totalState.element = 0
            vadState.element = 0
        }
    }
}

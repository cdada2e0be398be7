/*
 * Takes blocks of 16-bit PCM, denoises and optionally gain-adjusts them in 160-sample frames,
 * folds stereo to mono and packs them as bytes for the back end that PenConfig.sttAction selects.
 * Actions 1 and 2 collect bytes in the engine's audioBuffer and send all of it once a size
 * threshold is reached. Other actions hand the bytes straight to semanticPcmData. State lives on
 * the owner, and SttFinishRunnable later sends what the buffers still hold.
 */
package app.stt.online

import app.audio.stream.Sink
import app.log.Logger
import app.pen.util.shortsToBytes
import app.pen.util.stereoToMono
import app.pen.util.PenConfig
import speech.recog.SemanticLog
import java.nio.Buffer

/**
 * 数据发送回调
 *
 * 实现 [Sink] 接口，用于接收 PCM 音频数据并发送给语音识别引擎。
 * 同时支持降噪和增益处理。
 *
 * @param owner 所属的文件语音转写模型实例
 */
class SendDataCallback<D>(private val owner: FileSttOnline) : Sink<ShortArray> {

    override fun write(data: ShortArray, l: Long) {
        val shorts = data
        // Stops before any state changes when the executor is missing or shut down, or when no
        // loop is current; the later !! uses of currentLoop rely on this check.
        if (owner.executor == null || owner.executor!!.isShutdown || owner.currentLoop == null) {
            Logger.info("FileSttOnline", "isShutdown setProcessDataCallBack")
            return
        }
        // Action 0 sets the lyric end from the position after this block: l of 1280 plus 320
        // samples on one channel gives 1600 / 16 = 100, and two channels give 50.
        if (PenConfig.requireInstance().sttAction == 0) {
            owner.currentLrc.endTime =
                (shorts.size + l) / 16 / owner.currentLoop!!.audioChannelCount
        }
        val temp = ShortArray(shorts.size)
        if (owner.noiseSuppressor != null) {
            // 按 160 个采样为一帧做降噪，有增益控制时再做增益
            for (offset in 0 until shorts.size step 160) {
                val frame = ShortArray(160)
                // For 330 samples the offsets are 0, 160 and 320; the last frame holds 10 real
                // samples padded with zeros, and only 10 outputs are copied back.
                val len = minOf(160, shorts.size - offset)
                System.arraycopy(shorts, offset, frame, 0, len)
                val denoised = ShortArray(160)
                owner.noiseSuppressor!!.nsxProcess(
                    owner.noiseSuppressorHandle,
                    frame,
                    owner.currentLoop!!.audioChannelCount,
                    denoised
                )
                // Gain applies only inside the suppressor branch; without a suppressor the samples
                // are copied unchanged, even when gainControl is set.
                if (owner.gainControl != null) {
                    val gained = ShortArray(160)
                    owner.gainControl!!.process(
                        owner.gainControlHandle,
                        denoised,
                        owner.currentLoop!!.audioChannelCount,
                        160,
                        gained,
                        0,
                        0,
                        0,
                        false
                    )
                    System.arraycopy(gained, 0, temp, offset, len)
                } else {
                    System.arraycopy(denoised, 0, temp, offset, len)
                }
            }
        } else {
            System.arraycopy(shorts, 0, temp, 0, shorts.size)
        }
        when (PenConfig.requireInstance().sttAction) {
            1 -> {
                val engine = owner.iflyEngine!!
                val bytes = shortsToBytes(
                    if (owner.currentLoop!!.audioChannelCount == 1) temp else stereoToMono(temp)
                )
                // isRecording follows currentLoop.isOutTime: that path flushes from 1280 bytes
                // with no pause, while the other path waits for 3200 bytes and sleeps 25 ms after
                // each send.
                val isRecording = owner.currentLoop != null && owner.currentLoop!!.isOutTime
                try {
                    val buffer = engine.audioBuffer
                    val position = buffer.position()
                    if (isRecording) {
                        // The check runs before this block is appended: at position 1200, 640 new
                        // bytes raise it to 1840, and the next call sends all 1840 as one chunk.
                        if (position >= 1280) {
                            val chunk = ByteArray(position)
                            (buffer as Buffer).flip()
                            buffer.get(chunk)
                            engine.sendAudio(chunk)
                            engine.sendCount++
                            (buffer as Buffer).clear()
                        }
                        SemanticLog.debug("d", "realtime =remaining = " + buffer.remaining() + "data = " + bytes.size)
                        buffer.put(bytes)
                    } else {
                        if (position >= 3200) {
                            val chunk = ByteArray(position)
                            (buffer as Buffer).flip()
                            buffer.get(chunk)
                            engine.sendAudio(chunk)
                            engine.sendCount++
                            (buffer as Buffer).clear()
                            SemanticLog.debug("d", "===sendData   " + position + "testCount=" + engine.sendCount)
                            Thread.sleep(25)
                        }
                        buffer.put(bytes)
                        SemanticLog.debug("d", "remaining = " + buffer.remaining() + "data = " + bytes.size)
                    }
                } catch (e: Exception) {
                    // Errors from buffering or sending are only logged; the block is dropped and
                    // write still resets the timeout.
                    SemanticLog.error("d", "====ex$e")
                }
            }

            2 -> {
                val engine = owner.aiSpeachEngine!!
                val bytes = shortsToBytes(
                    if (owner.currentLoop!!.audioChannelCount == 1) temp else stereoToMono(temp)
                )
                val isRecording = owner.currentLoop != null && owner.currentLoop!!.isOutTime
                try {
                    val buffer = engine.audioBuffer
                    val position = buffer.position()
                    // While the engine is not connected, blocks are neither buffered nor sent;
                    // SttFinishRunnable clears connected before its final send.
                    if (engine.connected) {
                        if (isRecording) {
                            if (position >= 3200) {
                                val chunk = ByteArray(position)
                                (buffer as Buffer).flip()
                                buffer.get(chunk)
                                engine.sendAudio(chunk)
                                engine.testCount++
                                SemanticLog.debug(
                                    "AiSpeachEngine",
                                    "testCount=" + engine.testCount + "countsize = 3200total = " + engine.testCount * 3200
                                )
                                // totalSize comes from the chunk count, so three chunks give 9600
                                // whatever their actual sizes.
                                engine.totalSize = engine.testCount * 3200
                                (buffer as Buffer).clear()
                            }
                            buffer.put(bytes)
                        } else {
                            if (position >= 3200) {
                                val chunk = ByteArray(position)
                                (buffer as Buffer).flip()
                                buffer.get(chunk)
                                engine.sendAudio(chunk)
                                engine.testCount++
                                SemanticLog.debug(
                                    "AiSpeachEngine",
                                    "testCount=" + engine.testCount + "countsize = 3200off total = " + engine.testCount * 3200
                                )
                                engine.totalSize = engine.testCount * 3200
                                (buffer as Buffer).clear()
                                Thread.sleep(50)
                            }
                            buffer.put(bytes)
                        }
                    }
                } catch (e: Exception) {
                    SemanticLog.error("AiSpeachEngine", "====ex$e")
                }
            }

            else -> owner.semanticPcmData
                .sendData(
                    shortsToBytes(
                        if (owner.currentLoop!!.audioChannelCount == 1) temp else stereoToMono(temp)
                    )
                )
        }
        Logger.debug("FileSttOnline", "sendData:$l")
        owner.resetTimeout()
        // With last error 100001, seekOffset drops by 80 per channel per block, which is 160 for
        // stereo, and each block sleeps 15 ms while seekOffset stays at or above zero.
        if (owner.lastErrorCode == 100001) {
            owner.seekOffset -= (owner.currentLoop!!.audioChannelCount * 80).toLong()
            if (owner.seekOffset >= 0) {
                Thread.sleep(15)
            }
        }
    }
}

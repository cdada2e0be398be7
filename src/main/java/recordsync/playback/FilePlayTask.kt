/*
 * Plays a recorded file by reading it in fixed-size byte chunks and passing each chunk to a codec
 * object from EncoderFactory, whose sink receives ShortArray blocks and writes them to an
 * AudioTrack wrapper. When the record is flagged, the sink first runs each block through noise
 * suppression and gain control. The read loop and the sink both check the shared executor in
 * playUtils, so shutting it down or clearing it stops playback. The loop also applies pending
 * seeks and speed changes from playUtils and reports progress. Whatever ends the loop, the same
 * cleanup runs: processors are freed, the track is stopped, the play time is posted and the
 * listener is told playback is complete.
 */
package recordsync.playback

import android.os.Process
import app.audio.codec.EncoderFactory
import app.audio.stream.Sink
import app.log.Logger
import app.stats.PlayTimeEvent
import app.pen.util.getApp
import app.pen.util.ThreadUtil
import app.log.LogBuilder
import com.torsatec.record.pen.core.utils.external.AutomaticGainControlUtils
import com.torsatec.record.pen.core.utils.external.NoiseSuppressorUtils
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

class FilePlayTask(private val playUtils: AudioPlayUtils) : Runnable {
    override fun run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
        var audioPlayTask: AudioPlayTask? = null
        val recordFile = File(playUtils.recordFile.filePath)
        // If the file does not exist, nothing runs and the listener gets no progress or completion
        // call.
        if (recordFile.exists()) {
            // Called for each block the codec emits; the length argument is ignored and the
            // block's own size is used.
            val callback: Sink<ShortArray?> = object : Sink<ShortArray?> {
                override fun write(data: ShortArray?, length: Long) {
                    if (playUtils.executor != null) {
                        if (!playUtils.executor!!.isShutdown) {
                            try {
                                // The track is created on the first block, and run() is called
                                // directly so that playing is true before the first writeData.
                                if (audioPlayTask == null) {
                                    audioPlayTask = AudioPlayTask(getApp(), playUtils.recordFile.audioChannelCount)
                                    audioPlayTask!!.run()
                                }
                                // A pending speed is applied once and then reset to -1, so each
                                // request changes the track only one time.
                                if (playUtils.pendingSpeed > 0) {
                                    audioPlayTask!!.setPlaySpeed(playUtils.pendingSpeed)
                                    playUtils.pendingSpeed = -1f
                                }
                                if (playUtils.noiseSuppressor != null) {
                                    // noise suppression and gain control work on frames of 160 samples
                                    var i = 0
                                    // Blocks are handled in frames of 160 samples; a shorter tail is
                                    // padded for processing and only its own samples are played.
                                    while (i < data!!.size) {
                                        // Example: a 400-sample block is processed as frames
                                        // starting at 0, 160 and 320; the last frame copies 80
                                        // samples, leaves the rest of tmp as zeros, and plays only
                                        // 80 output samples.
                                        val tmp = ShortArray(160)
                                        val len = minOf(tmp.size, data.size - i)
                                        System.arraycopy(data, i, tmp, 0, len)
                                        val nsx = ShortArray(160)
                                        playUtils.noiseSuppressor!!.nsxProcess(
                                            playUtils.noiseSuppressorHandle, tmp, playUtils.recordFile.audioChannelCount, nsx
                                        )
                                        if (playUtils.gainControl != null) {
                                            val output = ShortArray(160)
                                            playUtils.gainControl!!.process(
                                                playUtils.gainControlHandle, nsx, playUtils.recordFile.audioChannelCount, nsx.size,
                                                output, 0, 0, 0, false
                                            )
                                            audioPlayTask!!.writeData(output.copyOf(len))
                                        } else {
                                            audioPlayTask!!.writeData(nsx.copyOf(len))
                                        }
                                        // The step is always 160, not len, so after a short tail
                                        // frame i passes data.size and the loop ends.
                                        i += tmp.size
                                    }
                                } else {
                                    audioPlayTask!!.writeData(data!!)
                                }
                            } catch (e: IOException) {
                                e.printStackTrace()
                                if (playUtils.executor != null) {
                                    playUtils.executor!!.shutdown()
                                }
                                playUtils.executor = null
                            }
                        }
                    }
                }
            }
            // The sink is attached before the first write, so no decoded block is produced without
            // a destination.
            val encoder = EncoderFactory.createEncoder(playUtils.recordFile.audioChannelCount).apply { setOutputSink(callback) }
            // The chunk is 80 bytes per channel: 80 for mono and 160 for stereo.
            val offset = 80 * playUtils.recordFile.audioChannelCount
            val data = ByteArray(offset)
            val file = RandomAccessFile(recordFile, "r")
            // Noise suppression and gain control are set up only for records with this flag, which
            // also decides whether the sink filters blocks; the init and config return codes are
            // only logged and never checked.
            if (playUtils.recordFile.isAudioNoNsAgc) {
                val mSampleRateInHertz = 16000
                playUtils.noiseSuppressor = NoiseSuppressorUtils.getInstance()
                playUtils.noiseSuppressorHandle = playUtils.noiseSuppressor!!.nsxCreate()
                val init = playUtils.noiseSuppressor!!.nsxInit(playUtils.noiseSuppressorHandle, mSampleRateInHertz)
                val setPolicy = playUtils.noiseSuppressor!!.nsxSetPolicy(playUtils.noiseSuppressorHandle, 2)
                val nsxBuilder = LogBuilder.create("nsxInst : ")
                LogBuilder.append(nsxBuilder, playUtils.noiseSuppressorHandle, "  nsxInit: ", init)
                LogBuilder.appendAndSend(nsxBuilder, " nexSetPolicy: ", setPolicy, Logger, playUtils.tag)
                playUtils.gainControl = AutomaticGainControlUtils.getInstance()
                playUtils.gainControlHandle = playUtils.gainControl!!.create()
                val agcInit = playUtils.gainControl!!.init(playUtils.gainControlHandle, 0, 255, 3, mSampleRateInHertz)
                val agcConfig = playUtils.gainControl!!.AgcConfig(3.toShort(), 20.toShort(), true)
                val agcSetConfig = playUtils.gainControl!!.setConfig(playUtils.gainControlHandle, agcConfig)
                val agcBuilder = LogBuilder.create("agcInst : ")
                LogBuilder.append(agcBuilder, playUtils.gainControlHandle, "  agcInit: ", agcInit)
                LogBuilder.appendAndSend(agcBuilder, " agcSetConfig: ", agcSetConfig, Logger, playUtils.tag)
            }
            // Position and start time are reset at the start of each run, so progress and measured
            // play time begin from zero.
            playUtils.position = 0
            playUtils.startTimeMillis = System.currentTimeMillis()
            file.use {
                it@ while (true) {
                    // A cleared or shut-down executor stops playback at the next chunk boundary
                    // and falls through to the same cleanup as end of file.
                    if (playUtils.executor != null && !playUtils.executor!!.isShutdown) {
                        // The seek request is read once into a local copy, and the field is
                        // cleared only if it still holds that value, so a newer seek made while
                        // this one was applied stays pending for the next pass.
                        val seekTo = playUtils.seekPosition
                        if (seekTo >= 0) {
                            file.seek(seekTo)
                            playUtils.position = seekTo
                            if (playUtils.seekPosition == seekTo) {
                                playUtils.seekPosition = -1
                            }
                        }
                        // RandomAccessFile.read returns -1 at end of file, so count <= 0 ends the
                        // loop; a read error here is not caught inside this method.
                        val count = file.read(data, 0, offset)
                        if (count <= 0) {
                            break
                        }
                        try {
                            encoder.write(data, playUtils.position)
                        } catch (e: Exception) {
                            Logger.errorWithThrowable(playUtils.tag, "receiveVoiceData", e)
                            break
                        }
                        // Position moves forward by the bytes actually read, so a short final read
                        // advances it by less than a full chunk.
                        playUtils.position += count.toLong()
                        // Progress is not reported while a seek is pending, so the listener never
                        // sees the position from before the seek. Example: at position 1600 a mono
                        // file reports 1600/80*20/1 = 400 and a stereo file reports 1600/80*20/2 =
                        // 200; the division by 80 truncates first.
                        if (playUtils.seekPosition < 0) {
                            if (playUtils.listener != null) {
                                playUtils.listener!!.onPlayProgress(
                                    playUtils.recordFile,
                                    playUtils.position / 80L * 20L / playUtils.recordFile.audioChannelCount
                                )
                            }
                        }
                        continue
                    }
                    break@it
                }
            }
            // Cleanup runs whether the loop ended at end of file, through a codec error or through
            // executor shutdown.
            encoder.close(1)
            // The fields are cleared after the handles are freed, so a sink call after this point
            // skips filtering.
            if (playUtils.gainControl != null) {
                playUtils.gainControl!!.free(playUtils.gainControlHandle)
            }
            playUtils.gainControl = null
            if (playUtils.noiseSuppressor != null) {
                playUtils.noiseSuppressor!!.nsxFree(playUtils.noiseSuppressorHandle)
            }
            playUtils.noiseSuppressor = null
            val playTask = audioPlayTask
            // The track is stopped and released, and the SoundTouch native instance deleted and
            // zeroed, only if the track was started.
            if (playTask != null) {
                if (playTask.playing) {
                    playTask.playing = false
                    playTask.audioTrack.stop()
                    playTask.audioTrack.release()
                    val soundTouch = playTask.soundTouch
                    if (soundTouch != null) {
                        soundTouch.deleteInstance(soundTouch.nativeInstance)
                        soundTouch.nativeInstance = 0L
                    }
                    playTask.soundTouch = null
                }
            }
            audioPlayTask = null
            // Cost is the wall-clock time from the start of reading through cleanup, including any
            // seeks.
            val cost = System.currentTimeMillis() - playUtils.startTimeMillis
            val playTimeEvent = PlayTimeEvent(cost)
            if (!LogBuilder.shouldSkipPost()) {
                ThreadUtil.runOnThread(playTimeEvent, "addPlayTime")
            }
            // onPlayComplete is also called when playback was stopped early, not only when the
            // file ends.
            if (playUtils.listener != null) {
                playUtils.listener!!.onPlayComplete(playUtils.recordFile)
            }
        }
    }
}

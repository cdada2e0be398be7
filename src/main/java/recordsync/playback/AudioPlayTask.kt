/*
 * Plays 16 kHz 16-bit PCM through a streaming AudioTrack that the constructor builds for mono or
 * stereo. Callers start the track with run() and then push sample blocks with writeData, which
 * drops any block sent before run(). Speeds up to 1x are set as the track's own playback speed.
 * Above 1x the track stays at 1x and each block is time-stretched by a SoundTouch instance that is
 * created on first use.
 */
package recordsync.playback

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.media.PlaybackParams
import app.log.Logger
import com.torsatec.record.pen.core.utils.external.SoundTouch

class AudioPlayTask(context: Context, channelCount: Int) : Runnable {
    val tag: String = "AudioPlayTask"

    var audioTrack: AudioTrack
    private var audioAttributes: AudioAttributes
    private var audioFormat: AudioFormat
    private var audioSessionId: Int
    private var minBufferSize: Int
    private var playSpeed: Float = 1.0f

    private var audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    var playing: Boolean = false
    var soundTouch: SoundTouch? = null

    init {
        // Any channelCount other than 1 selects stereo, and the same mask is used for the buffer
        // size and the format, so the minimum buffer matches the track.
        minBufferSize = AudioTrack.getMinBufferSize(16000, if (channelCount == 1) AudioFormat.CHANNEL_OUT_MONO else AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT)
        audioAttributes = AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
        audioFormat = AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(16000).setChannelMask(if (channelCount == 1) AudioFormat.CHANNEL_OUT_MONO else AudioFormat.CHANNEL_OUT_STEREO).build()
        audioSessionId = audioManager.generateAudioSessionId()
        audioTrack = AudioTrack(audioAttributes, audioFormat, minBufferSize, AudioTrack.MODE_STREAM, audioSessionId)
    }

    /**
     * For example, 0.75 sets the track to 0.75x and writeData writes blocks unchanged, while 1.5
     * keeps the track at 1x and stores 1.5 so that writeData sends blocks through SoundTouch.
     */
    fun setPlaySpeed(value: Float) {
        Logger.info(tag, "setPlaySpeed:$value")
        this.playSpeed = value
        val playBackParams: PlaybackParams = audioTrack.playbackParams
        if (value > 1) {
            playBackParams.speed = 1f
        } else {
            playBackParams.speed = value
        }
        audioTrack.playbackParams = playBackParams
    }

    override fun run() {
        audioTrack.play()
        playing = true
    }

    fun writeData(data: ShortArray) {
        if (playing) {
            // speeds above 1x are time-stretched by SoundTouch while the track stays at 1x
            if (playSpeed > 1f) {
                // Created once, on the first block that needs stretching, with the track's rate
                // and channel count and no pitch shift; the tempo is set again on every block so a
                // later speed change takes effect.
                if (soundTouch == null) {
                    soundTouch = SoundTouch()
                    soundTouch!!.setSampleRate(soundTouch!!.nativeInstance, 16000)
                    soundTouch!!.setChannels(soundTouch!!.nativeInstance, audioTrack.channelCount)
                    soundTouch!!.setPitchSemiTones(soundTouch!!.nativeInstance, 0f)
                }
                val dataLength = data.size
                val floatInput = FloatArray(dataLength)
                for (i in data.indices) {
                    floatInput[i] = data[i].toFloat()
                }
                soundTouch!!.setTempo(soundTouch!!.nativeInstance, playSpeed)
                // The output buffer is 100 times the input length, and only the first num
                // converted values are written to the track.
                val floatOutput = FloatArray(dataLength * 100)
                val num = soundTouch!!.encodeData(soundTouch!!.nativeInstance, floatInput, floatOutput)
                if (num > 0) {
                    val shortOutput = ShortArray(floatOutput.size)
                    for (i in shortOutput.indices) {
                        shortOutput[i] = floatOutput[i].toInt().toShort()
                    }
                    audioTrack.write(shortOutput, 0, num)
                }
            } else {
                audioTrack.write(data, 0, data.size)
            }
        }
    }
}

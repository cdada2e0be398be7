package app.audio.codec

import audio.pipeline.opus.OpusDecoder

/**
 * Builds the stage that turns the pen's raw Opus stream (80 bytes per 20 ms frame per channel)
 * into 16 kHz PCM.
 */
object EncoderFactory {
    @JvmStatic
    fun createEncoder(channelCount: Int) = OpusDecoder(channelCount)
}

/*
 * Wraps an Opus decoder handle created once per instance and turns encoded packets into PCM sample
 * arrays.
 */
package app.ota.push;

import android.util.Log;

import java.util.Arrays;

import com.torsatec.penblesdk.utils.OpusUtils;

public class OpusDecoder {
    public OpusUtils codec;
    public long decoderHandle;//连接opus解码
    private final int channels;

    public OpusDecoder(int quality, int channels) {
        this.channels = channels;
        codec = OpusUtils.getInstance();
        decoderHandle = codec.createDecoder(quality, channels);
    }

    /**
     * The buffer holds four shorts per input byte; a positive result counts samples per channel,
     * so 80 with 2 channels returns 160 shorts, otherwise an empty array.
     */
    public short[] decode(byte[] data) {
        short[] pcm = new short[data.length * 4];
        int ret = codec.decode(decoderHandle, data, pcm);
        Log.d("OpusDecode", "decode result: " + ret);

        if (ret > 0) {
            return Arrays.copyOf(pcm, ret * channels);
        }
        return new short[0];//返回空白
    }

}

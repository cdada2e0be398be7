/*
 * Wraps an Opus encoder handle created once per instance and turns PCM sample arrays into encoded
 * packets.
 */
package app.ota.push;

import android.util.Log;

import com.torsatec.penblesdk.utils.OpusUtils;

public class OpusEncoder {
    public OpusUtils codec;
    public long encoderHandle;

    public OpusEncoder(int quality, int channels, int complexity) {
        codec = OpusUtils.getInstance();
        encoderHandle = codec.createEncoder(quality, channels, complexity);
    }

    /**
     * The buffer is a quarter of the sample count, so 320 samples give 80 bytes; a positive result
     * is the encoded length and the copy is trimmed to it, otherwise an empty array is returned.
     */
    public byte[] encode(short[] pcm) {
        byte[] opusData = new byte[pcm.length / 4];
        int ret = codec.encode(encoderHandle, pcm, 0, opusData);
        Log.d("OpusEncode", "encode result: " + ret);
        byte[] resData;
        if (ret > 0) {
            resData = new byte[ret];
            System.arraycopy(opusData, 0, resData, 0, ret);
        } else {
            resData = new byte[0];
        }
        return resData;
    }

}

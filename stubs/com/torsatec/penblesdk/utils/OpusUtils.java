// Replacement for the pen SDK's OpusUtils (a JNI wrapper of libopus, not served): the same calls
// done by the served Java port of Opus (Concentus). Handles are keys into a table of codecs.
package com.torsatec.penblesdk.utils;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class OpusUtils {
    private static final OpusUtils INSTANCE = new OpusUtils();
    private final Map<Long, OpusDecoder> decoders = new ConcurrentHashMap<>();
    private final Map<Long, OpusEncoder> encoders = new ConcurrentHashMap<>();
    private final Map<Long, Integer> channels = new ConcurrentHashMap<>();
    private final AtomicLong next = new AtomicLong(1);

    public static OpusUtils getInstance() {
        return INSTANCE;
    }

    /** Returns a handle, or -1 when the rate or channel count is not one Opus takes. */
    public long createDecoder(int sampleRate, int channelCount) {
        try {
            long handle = next.getAndIncrement();
            decoders.put(handle, new OpusDecoder(sampleRate, channelCount));
            channels.put(handle, channelCount);
            return handle;
        } catch (OpusException e) {
            return -1;
        }
    }

    /** Decodes one packet into pcm (interleaved); returns samples per channel, or a negative error. */
    public int decode(long handle, byte[] data, short[] pcm) {
        OpusDecoder decoder = decoders.get(handle);
        if (decoder == null) {
            return -1;
        }
        try {
            return decoder.decode(data, 0, data.length, pcm, 0, pcm.length / channels.get(handle), false);
        } catch (OpusException e) {
            return -2;
        }
    }

    public void destroyDecoder(long handle) {
        decoders.remove(handle);
        channels.remove(handle);
    }

    /**
     * Constant bit rate of 32 kbit/s per channel, so a 20 ms frame at 16 kHz packs into the pen's
     * 80 bytes per channel.
     */
    public long createEncoder(int sampleRate, int channelCount, int complexity) {
        try {
            OpusEncoder encoder = new OpusEncoder(sampleRate, channelCount, OpusApplication.OPUS_APPLICATION_VOIP);
            encoder.setBitrate(32000 * channelCount);
            encoder.setUseVBR(false);
            encoder.setComplexity(complexity);
            long handle = next.getAndIncrement();
            encoders.put(handle, encoder);
            channels.put(handle, channelCount);
            return handle;
        } catch (OpusException e) {
            return -1;
        }
    }

    /** Encodes one frame of pcm from offset; returns the packet's length in out, or a negative error. */
    public int encode(long handle, short[] pcm, int offset, byte[] out) {
        OpusEncoder encoder = encoders.get(handle);
        if (encoder == null) {
            return -1;
        }
        try {
            int frameSize = (pcm.length - offset) / channels.get(handle);
            return encoder.encode(pcm, offset, frameSize, out, 0, out.length);
        } catch (OpusException e) {
            return -2;
        }
    }

    public void destroyEncoder(long handle) {
        encoders.remove(handle);
        channels.remove(handle);
    }
}

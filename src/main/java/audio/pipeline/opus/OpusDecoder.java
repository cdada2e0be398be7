/*
 * Converts Opus byte packets into 16-bit PCM samples for a stream pipeline, using a 16 kHz codec
 * wrapper. write either collects short packets into one frame of frameBytes before decoding, or
 * splits a longer array into whole frames and joins the decoded samples. Samples go to outputSink
 * with the timestamp multiplied by four, and inputSink, when set, receives the raw input
 * unchanged. Nothing is done while outputSink is null. close releases the native decoder and
 * passes the close type to the listener.
 */
package audio.pipeline.opus;

import app.ota.push.Logger;
import app.audio.stream.Closer;
import app.audio.stream.Sink;
import app.audio.stream.Transform;

import com.torsatec.penblesdk.utils.OpusUtils;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

public class OpusDecoder implements Transform<byte[], short[]> {

    public int frameBytes;
    public ByteBuffer pending = null;

    public app.ota.push.OpusDecoder decoder;
    public Sink<byte[]> inputSink;
    public Sink<short[]> outputSink;
    public Closer closer;

    public OpusDecoder(int frameNum) {
        // Each frame unit is 80 encoded bytes, so frameNum 2 gives frameBytes 160.
        frameBytes = frameNum * 80;
        decoder = new app.ota.push.OpusDecoder(16000, frameNum);
    }

    @Override
    public Object setOutputSink(Sink<short[]> out) {
        this.outputSink = out;
        return this;
    }

    @Override
    public void close(int closeType) {
        inputSink = null;
        outputSink = null;
        // 释放Opus解码器
        app.ota.push.OpusDecoder codec = decoder;
        // The native handle is destroyed only while the codec object is present and the handle is
        // not negative. Nulling codec afterwards makes a second close skip the destroy.
        OpusUtils utils = codec.codec;
        if (utils != null) {
            long handle = codec.decoderHandle;
            if (handle >= 0L) {
                utils.destroyDecoder(handle);
            }
        }
        codec.codec = null;
        if (this.pending != null) {
            this.pending.clear();
            this.pending = null;
        }
        if (closer != null) {
            closer.close(closeType);
        }
        closer = null;
    }

    @Override
    public Object setInputSink(Sink<byte[]> input) {
        this.inputSink = input;
        return this;
    }

    @Override
    public void write(byte[] data, long timestamp) {
        if (outputSink == null) {
            return;
        }
        if (data == null || data.length == 0) {
            return;
        }

        // data小于帧长，尝试拼帧（必须是音频帧长的约数，且能被data整除）
        if (data.length < frameBytes && frameBytes % data.length == 0) {
            if (inputSink != null) {
                inputSink.write(data, timestamp);
            }
            Logger.debug("opus2pcm", "dataLength<" + frameBytes + " add Temp");
            if (pending == null) {
                pending = ByteBuffer.wrap(new byte[frameBytes]);
            }
            try {
                pending.put(data);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (pending.position() < frameBytes) {
                return;
            }
        }

        // 有拼帧, 走到这里说明拼帧完成了
        if (pending != null && !pending.hasRemaining()) {
            short[] decoded = this.decoder.decode(pending.array());
            // Multiplying by four matches the ratio of output samples to input bytes used in the
            // split path below.
            outputSink.write(decoded, timestamp * 8 / 2);
            pending.clear();
            pending = null;
            return;
        }

        // 没有拼帧, 传入data超过帧长需要分帧解码后拼包（必须是音频帧长的倍数）
        if (data.length % frameBytes != 0) {
            throw new RuntimeException("The data length of data must be a multiple of " + frameBytes);
        }

        // 有分帧
        if (inputSink != null) {
            inputSink.write(data, timestamp);
        }
        // Four samples are reserved per input byte, so 80 bytes reserve 320 shorts. A put that
        // overflows is printed, and the remaining frames are still decoded.
        short[] tempShorts = ShortBuffer.allocate(data.length * 8 / 2).array();
        ShortBuffer shortBuffer = ShortBuffer.wrap(tempShorts);
        for (int i = 0; i < data.length; i += frameBytes) {
            // 获取帧
            byte[] tempBlock = new byte[frameBytes];
            System.arraycopy(data, i, tempBlock, 0, frameBytes);
            // Opus解码
            short[] tempDecodes = this.decoder.decode(tempBlock);
            // 给解码后的short[]拼包
            try {
                shortBuffer.put(tempDecodes);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        outputSink.write(shortBuffer.array(), timestamp * 8 / 2);
        shortBuffer.clear();
    }

    @Override
    public Object setCloseListener(Closer closer) {
        this.closer = closer;
        return this;
    }
}

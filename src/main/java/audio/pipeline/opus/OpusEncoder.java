/*
 * Converts 16-bit PCM samples into Opus bytes for a stream pipeline, mirroring the decoder stage
 * with a 16 kHz encoder wrapper. write collects short sample arrays into one frame of frameSamples
 * before encoding, or splits a longer array into whole frames and joins the encoded bytes. Bytes
 * go to outputSink with the timestamp divided by four, and inputSink, when set, sees the raw
 * samples. Nothing happens until an output sink is attached. close frees the native encoder before
 * notifying the close listener.
 */
package audio.pipeline.opus;

import app.ota.push.Logger;
import app.audio.stream.Closer;
import app.audio.stream.Sink;
import app.audio.stream.Transform;

import com.torsatec.penblesdk.utils.OpusUtils;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

public class OpusEncoder implements Transform<short[], byte[]> {

    public int frameSamples;
    public ShortBuffer pending = null;

    public app.ota.push.OpusEncoder encoder;
    public Sink<byte[]> outputSink;
    public Sink<short[]> inputSink;
    public Closer closer;

    public OpusEncoder(int frameNum) {
        // Each frame unit is 320 samples, so frameNum 1 gives 320 samples per frame.
        frameSamples = frameNum * 320;
        encoder = new app.ota.push.OpusEncoder(16000, frameNum, 3);
    }

    @Override
    public Object setOutputSink(Sink<byte[]> out) {
        this.outputSink = out;
        return this;
    }

    @Override
    public void close(int closeType) {
        inputSink = null;
        outputSink = null;
        // 释放Opus编码器
        app.ota.push.OpusEncoder codec = encoder;
        // The handle is destroyed only while codec is set and the handle is not negative. Clearing
        // codec makes a repeated close skip the destroy.
        OpusUtils utils = codec.codec;
        if (utils != null) {
            long handle = codec.encoderHandle;
            if (handle >= 0L) {
                utils.destroyEncoder(handle);
            }
        }
        codec.codec = null;
        if (pending != null) {
            pending.clear();
            pending = null;
        }
        if (closer != null) {
            closer.close(closeType);
        }
        closer = null;
    }

    @Override
    public Object setInputSink(Sink<short[]> input) {
        this.inputSink = input;
        return this;
    }

    @Override
    public void write(short[] data, long timestamp) {
        if (outputSink == null) {
            return;
        }
        if (data == null || data.length == 0) {
            return;
        }

        // data小于帧长，尝试拼帧（必须是音频帧长的约数，且能被data整除）
        if (data.length < frameSamples && frameSamples % data.length == 0) {
            if (inputSink != null) {
                inputSink.write(data, timestamp);
            }
            Logger.debug("pcm2opus", "dataLength<" + frameSamples + " add Temp");
            if (pending == null) {
                pending = ShortBuffer.wrap(new short[frameSamples]);
            }
            try {
                pending.put(data);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            if (pending.position() < frameSamples) {
                return;
            }
        }

        // 有拼帧, 走到这里说明拼帧完成了
        if (pending != null && !pending.hasRemaining()) {
            byte[] encoded = this.encoder.encode(pending.array());
            // Dividing by four follows the ratio of output bytes to input samples used in the
            // split path.
            outputSink.write(encoded, timestamp / 4);
            pending.clear();
            pending = null;
            return;
        }

        // 没有拼帧, 传入data超过帧长需要分帧编码后拼包（必须是音频帧长的倍数）
        if (data.length % frameSamples != 0) {
            throw new RuntimeException("The data length of data must be a multiple of " + frameSamples);
        }

        // 有分帧
        if (inputSink != null) {
            inputSink.write(data, timestamp);
        }
        // One output byte is reserved per four samples, so 320 samples reserve 80 bytes. An
        // overflowing put is printed, and encoding continues with the next frame.
        byte[] tempBytes = ByteBuffer.allocate(data.length / 4).array();
        ByteBuffer byteBuffer = ByteBuffer.wrap(tempBytes);
        for (int i = 0; i < data.length; i += frameSamples) {
            // 获取帧
            short[] tempFrames = new short[frameSamples];
            System.arraycopy(data, i, tempFrames, 0, frameSamples);
            // Opus编码
            byte[] tempEncodes = this.encoder.encode(tempFrames);
            // 给编码后的byte[]拼包
            try {
                byteBuffer.put(tempEncodes);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        outputSink.write(byteBuffer.array(), timestamp / 4);
        byteBuffer.clear();
    }

    @Override
    public Object setCloseListener(Closer closer) {
        this.closer = closer;
        return this;
    }

}

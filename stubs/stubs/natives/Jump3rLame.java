// Stand-in for the native LAME wrapper (jni_lame, not in the tree): a Robolectric shadow of
// LameUtils that hands the encoding on to the served Java port of LAME (jump3r) and writes the
// MP3 to the path given at init.
package stubs.natives;

import com.torsatec.record.pen.core.utils.external.LameUtils;
import de.sciss.jump3r.lowlevel.LameEncoder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import javax.sound.sampled.AudioFormat;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@Implements(LameUtils.class)
public class Jump3rLame {
    private LameEncoder encoder;
    private OutputStream out;
    private int channels;
    private byte[] mp3;

    /** As the callers pass it: input rate, channels, output rate, bit rate in bit/s, quality (0 best .. 9), path. */
    @Implementation
    protected void init(int inSampleRate, int channel, int outSampleRate, int bitRate, int quality, String mp3Path) {
        close();
        channels = channel;
        AudioFormat pcm = new AudioFormat(inSampleRate, 16, channel, true, false);
        encoder = new LameEncoder(pcm, bitRate / 1000, channel == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_STEREO,
                Math.max(0, Math.min(9, quality)), false);
        mp3 = new byte[encoder.getMP3BufferSize()];
        try {
            out = new FileOutputStream(mp3Path);
        } catch (IOException e) {
            encoder = null;
        }
    }

    /** Returns the MP3 bytes written, or -1 when nothing is open. */
    @Implementation
    protected int encode(short[] left, short[] right, int samples) {
        if (encoder == null) return -1;
        byte[] pcm = new byte[samples * channels * 2];
        for (int i = 0, o = 0; i < samples; i++) {
            for (int c = 0; c < channels; c++) {
                short s = c == 0 ? left[i] : right[i];
                pcm[o++] = (byte) s;
                pcm[o++] = (byte) (s >> 8);
            }
        }
        int written = 0;
        int step = encoder.getPCMBufferSize();
        try {
            for (int off = 0; off < pcm.length; off += step) {
                int n = encoder.encodeBuffer(pcm, off, Math.min(step, pcm.length - off), mp3);
                out.write(mp3, 0, n);
                written += n;
            }
        } catch (IOException e) {
            return -1;
        }
        return written;
    }

    @Implementation
    protected int flush() {
        if (encoder == null) return -1;
        try {
            int n = encoder.encodeFinish(mp3);
            out.write(mp3, 0, n);
            return n;
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected void writeTags() {
    }

    @Implementation
    protected void close() {
        if (encoder != null) encoder.close();
        encoder = null;
        try {
            if (out != null) out.close();
        } catch (IOException ignored) {
        }
        out = null;
    }
}

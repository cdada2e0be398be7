// Stand-in for the native Ogg writer (jni_ogg, not in the tree): a Robolectric shadow of OggUtils
// that puts the Opus packets into an Ogg Opus file with the served vorbis-java-core.
package stubs.natives;

import com.torsatec.record.pen.core.utils.external.OggUtils;
import org.gagravarr.opus.OpusAudioData;
import org.gagravarr.opus.OpusFile;
import org.gagravarr.opus.OpusInfo;
import org.gagravarr.opus.OpusTags;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(OggUtils.class)
public class VorbisJavaOgg {
    private OpusFile file;
    private long granule;

    /** As the callers pass it: path, sample rate, channels, samples per frame. Returns 0, or -1 when the file can't be made. */
    @Implementation
    protected int init(String path, int sampleRate, int channels, int frameSamples) {
        destroy();
        OpusInfo info = new OpusInfo();
        info.setSampleRate(sampleRate);
        info.setNumChannels(channels);
        try {
            file = new OpusFile(new FileOutputStream(path), info, new OpusTags());
        } catch (IOException e) {
            return -1;
        }
        granule = 0;
        return 0;
    }

    /** One Opus packet; its granule position counts 48 kHz samples, as Ogg Opus does. */
    @Implementation
    protected int putPkg(byte[] data, int len) {
        if (file == null) return -1;
        byte[] packet = new byte[len];
        System.arraycopy(data, 0, packet, 0, len);
        OpusAudioData audio = new OpusAudioData(packet);
        granule += audio.getNumberOfSamples();
        audio.setGranulePosition(granule);
        file.writeAudioData(audio);
        return 0;
    }

    @Implementation
    protected void destroy() {
        try {
            if (file != null) file.close();
        } catch (IOException ignored) {
        }
        file = null;
    }
}

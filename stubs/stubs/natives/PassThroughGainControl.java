// Stand-in for the native gain control (legacy_agc, not in the tree): a Robolectric shadow of
// AutomaticGainControlUtils whose frames pass through unchanged.
package stubs.natives;

import com.torsatec.record.pen.core.utils.external.AutomaticGainControlUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AutomaticGainControlUtils.class)
public class PassThroughGainControl {
    private long handles;

    @Implementation
    protected long create() {
        return ++handles;
    }

    @Implementation
    protected int setConfig(long handle, AutomaticGainControlUtils.AgcConfig agcConfig) {
        return 0;
    }

    @Implementation
    protected int init(long handle, int minLevel, int maxLevel, int mode, int sampleRate) {
        return 0;
    }

    /** The callers hand the frame in second and the output fifth. */
    @Implementation
    protected int process(long handle, short[] in, int channels, int samples, short[] out,
                          int offset, int length, int micLevelIn, boolean limiterEnable) {
        System.arraycopy(in, 0, out, 0, Math.min(Math.min(in.length, out.length), samples));
        return 0;
    }

    @Implementation
    protected int free(long handle) {
        return 0;
    }
}

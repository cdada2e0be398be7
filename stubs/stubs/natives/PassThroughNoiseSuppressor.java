// Stand-in for the native noise suppressor (legacy_ns, not in the tree): a Robolectric shadow of
// NoiseSuppressorUtils whose frames pass through unchanged.
package stubs.natives;

import com.torsatec.record.pen.core.utils.external.NoiseSuppressorUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NoiseSuppressorUtils.class)
public class PassThroughNoiseSuppressor {
    private long handles;

    @Implementation
    protected long nsxCreate() {
        return ++handles;
    }

    @Implementation
    protected int nsxInit(long handle, int sampleRate) {
        return 0;
    }

    @Implementation
    protected int nsxSetPolicy(long handle, int mode) {
        return 0;
    }

    @Implementation
    protected int nsxProcess(long handle, short[] speechFrame, int numBands, short[] outFrame) {
        System.arraycopy(speechFrame, 0, outFrame, 0, Math.min(speechFrame.length, outFrame.length));
        return 0;
    }

    @Implementation
    protected int nsxFree(long handle) {
        return 0;
    }
}

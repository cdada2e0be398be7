// Stand-in for the native voice-activity detector (libjni_vad, not in the tree): a Robolectric
// shadow of VadUtils that calls a frame speech when its energy (root mean square) is over a
// plain threshold.
package stubs.natives;

import com.torsatec.record.pen.core.utils.external.VadUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = VadUtils.class, isInAndroidSdk = false)
public class EnergyVad {
    /** Root mean square above which a frame counts as speech (of 32767). */
    public static final double THRESHOLD = 300;

    private boolean destroyed = true;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected boolean isDestroy() {
        return destroyed;
    }

    @Implementation
    protected boolean create() {
        destroyed = false;
        return true;
    }

    @Implementation
    protected boolean vadAnalyze(short[] data, int offset, int length) {
        double sum = 0;
        for (int i = offset; i < offset + length; i++) {
            sum += (double) data[i] * data[i];
        }
        return length > 0 && Math.sqrt(sum / length) > THRESHOLD;
    }

    @Implementation
    protected void destroy() {
        destroyed = true;
    }
}

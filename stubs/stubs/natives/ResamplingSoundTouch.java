// Stand-in for the native SoundTouch (not in the tree): a Robolectric shadow whose tempo change
// resamples the signal (linear interpolation), so 1.5x gives two thirds of the samples. Pitch,
// channels and rate are taken and not used.
package stubs.natives;

import com.torsatec.record.pen.core.utils.external.SoundTouch;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(SoundTouch.class)
public class ResamplingSoundTouch {
    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Map<Long, Resampler> INSTANCES = new ConcurrentHashMap<>();

    private static class Resampler {
        float tempo = 1f;
        /** Where the next output sample falls, counted from the first sample of the next input. */
        double next;
        float last;
    }

    @Implementation
    protected long newInstance() {
        long handle = HANDLES.incrementAndGet();
        INSTANCES.put(handle, new Resampler());
        return handle;
    }

    @Implementation
    protected void deleteInstance(long handle) {
        INSTANCES.remove(handle);
    }

    @Implementation
    protected void setTempo(long handle, float newRate) {
        INSTANCES.get(handle).tempo = newRate;
    }

    @Implementation
    protected void setPitchSemiTones(long handle, float newPitch) {
    }

    @Implementation
    protected void setChannels(long handle, int numChannels) {
    }

    @Implementation
    protected void setSampleRate(long handle, int sampleRate) {
    }

    /** The callers hand the input first and the room for the output second; returns the samples written. */
    @Implementation
    protected int encodeData(long handle, float[] input, float[] output) {
        Resampler r = INSTANCES.get(handle);
        int count = 0;
        // Position -1 is the last sample of the previous input, so the signal runs on across calls.
        while (r.next < input.length - 1 && count < output.length) {
            int i = (int) Math.floor(r.next);
            double f = r.next - i;
            float a = i < 0 ? r.last : input[i];
            output[count++] = (float) (a + (input[i + 1] - a) * f);
            r.next += r.tempo;
        }
        r.next -= input.length;
        if (input.length > 0) r.last = input[input.length - 1];
        return count;
    }
}

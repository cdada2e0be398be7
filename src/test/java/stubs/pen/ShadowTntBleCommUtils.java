// Robolectric shadow of the pen SDK's TntBleCommUtils: its native library (libtnt_ble_utils) can't
// be had, so the static initializer loads nothing and the native calls are computed by the
// stand-in stubs/stubs/pen/TntBleNative.java. Listed in src/test/resources/robolectric.properties.
package stubs.pen;

import com.torsatec.penblesdk.utils.TntBleCommUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TntBleCommUtils.class)
public class ShadowTntBleCommUtils {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected long readInt(int bits, byte[] src, int pos) {
        return TntBleNative.readInt(bits, src, pos);
    }

    @Implementation
    protected int packInt(int bits, byte[] des, int pos, long value) {
        return TntBleNative.packInt(bits, des, pos, value);
    }

    @Implementation
    protected int tntGetFileCrc(String path, int seed) {
        return TntBleNative.fileCrc(path, seed);
    }
}

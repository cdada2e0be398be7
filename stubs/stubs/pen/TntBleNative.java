// Stand-in for libtnt_ble_utils, the pen vendor's native helper library (not to be had here): the
// integer reading and packing and the file CRC behind TntBleCommUtils' native methods, computed in
// Java. Integers are little-endian, as TntBleCommUtils.longToBytes packs them. Under Robolectric the
// shadow src/test/java/stubs/pen/ShadowTntBleCommUtils.java hands the native calls here.
package stubs.pen;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class TntBleNative {
    private TntBleNative() {
    }

    /** The unsigned little-endian integer of bits/8 bytes at pos. */
    public static long readInt(int bits, byte[] src, int pos) {
        long value = 0;
        for (int i = bits / 8 - 1; i >= 0; i--) {
            value = (value << 8) | (src[pos + i] & 0xFF);
        }
        return value;
    }

    /** Writes the low bits/8 bytes of value at pos, little-endian; returns the position after them. */
    public static int packInt(int bits, byte[] des, int pos, long value) {
        for (int i = 0; i < bits / 8; i++) {
            des[pos + i] = (byte) (value >>> (8 * i));
        }
        return pos + bits / 8;
    }

    /** CRC-16/CCITT (polynomial 0x1021) of bytes, continuing from crc. */
    public static int crc16(int crc, byte[] bytes, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            crc ^= (bytes[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }

    /** The CRC-16 of the file at path, starting from seed; -1 when it can't be read. */
    public static int fileCrc(String path, int seed) {
        int crc = seed & 0xFFFF;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(path)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                crc = crc16(crc, buffer, 0, n);
            }
        } catch (IOException e) {
            return -1;
        }
        return crc;
    }
}

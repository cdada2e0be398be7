/*
 * Loads the tnt_ble_utils native library when the class is first used, and offers a shared
 * instance with helpers that turn numbers into little-endian bytes, plus wrappers that pass fixed
 * bit widths of 32, 16 and 8 to the native packInt and return its result.
 */
package com.torsatec.penblesdk.utils;

public class TntBleCommUtils {

    static {
        System.loadLibrary("tnt_ble_utils");
    }

    public static TntBleCommUtils instance;

    /**
     * Creates the instance lazily, checking again inside the class lock so that concurrent first
     * callers do not each build one.
     */
    public static TntBleCommUtils getInstance() {
        if (null == instance) {
            synchronized (TntBleCommUtils.class) {
                if (null == instance) {
                    instance = new TntBleCommUtils();
                }
            }
        }
        return instance;
    }

    public native int tntGetFileCrc(String stIp, int iId);

    /**
     * Keeps only the lowest byte, so 300 (0x12C) becomes 0x2C, which is 44.
     */
    public byte[] intToSingleByte(int val) {
        byte[] int2Bytes = longToBytes(val);
        byte[] singleByte = new byte[1];
        System.arraycopy(int2Bytes, 0, singleByte, 0, 1);
        return singleByte;
    }

    /**
     * Writes the lowest byte first and drops bits above 32, so 0x12345678 gives {0x78, 0x56, 0x34,
     * 0x12}.
     */
    public byte[] longToBytes(long value) {
        byte[] byteReturn = new byte[4];

        byteReturn[3] = (byte) ((value >> 24) & 0xFF);
        byteReturn[2] = (byte) ((value >> 16) & 0xFF);
        byteReturn[1] = (byte) ((value >> 8) & 0xFF);
        byteReturn[0] = (byte) ((value >> 0) & 0xFF);

        return byteReturn;
    }

    public native long readInt(int iBits, byte[] cSrc, int iPos);

    public native int packInt(int iBits, byte[] pcDes, int iPos, long lVal);

    public int packLong(byte[] pcDes, int iPos, long lVal) {
        return packInt(32, pcDes, iPos, lVal);
    }

    public int packInt16(byte[] pData, int iPos, long iVal) {
        return packInt(16, pData, iPos, iVal);
    }

    public int packInt8(byte[] pData, int iPos, long iVal) {
        return packInt(8, pData, iPos, iVal);
    }
}

/*
 * Static byte helpers for the OTA push: uppercase hex encoding, concatenation of byte arrays into
 * one packet, and a lowercase MD5 hex digest of a UTF-8 string.
 */
package app.ota.push;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HexUtils {

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two uppercase digits, high nibble first; for example 0x3A gives "3A". A
     * null array gives an empty string.
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) return "";
        char[] str = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int ubyte = bytes[i] & 0xFF;
            str[i * 2] = HEX_DIGITS[ubyte >>> 4];
            str[i * 2 + 1] = HEX_DIGITS[ubyte & 0xF];
        }
        return new String(str);
    }

    /**
     * The total length is summed first so the result is allocated once, then each array is copied
     * in argument order.
     */
    public static byte[] concat(byte[]... arrays) {
        int offset = 0;
        int len = 0;
        for (byte[] a : arrays) len += a.length;
        byte[] result = new byte[len];
        for (byte[] a : arrays) {
            System.arraycopy(a, 0, result, offset, a.length);
            offset += a.length;
        }
        return result;
    }

    /**
     * Returns an empty string if MD5 is unavailable, and null if UTF-8 encoding is unsupported.
     */
    public static String md5Hex(String string) {
        String result = null;
        try {
            byte[] hash = null;
            byte[] id = string.getBytes("UTF-8");

            try {
                hash = MessageDigest.getInstance("md5").digest(id);
            } catch (NoSuchAlgorithmException e) {
                // ignored
            }
            StringBuilder hex = new StringBuilder();
            if (hash == null)
                result = hex.toString();
            else {
                for (byte b : hash) {
                    int i = (b & 0xff);
                    // Integer.toHexString drops leading zeros, so 0x0A would give "a" without this
                    // pad and shorten the 32-character digest.
                    if (i <= 0xf)
                        hex.append('0');
                    hex.append(Integer.toHexString(i));
                }
                result = hex.toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

}

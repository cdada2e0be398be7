/*
 * Hashes bytes with MD5 and renders the 16-byte digest as 32 hex characters, lowercase or
 * uppercase.
 */
package speech.device;

import android.annotation.SuppressLint;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressLint("DefaultLocale")
public class Md5Util {

    static {
        // Probes MD5 availability once at class load; absence is only printed, and md5Hex then
        // throws RuntimeException.
        try {
            MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static String md5Hex(byte[] data, boolean needUpper) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(data);
            byte[] bytes = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF maps negative bytes into 0–255; a value like 0x0A gives "a",
                // which is padded below to "0a" so each byte takes exactly two characters.
                String hex = Integer.toHexString(b & 0xFF);
                if (needUpper) {
                    hex = hex.toUpperCase();
                }
                if (hex.length() == 1) {
                    builder.append("0");
                }
                builder.append(hex).append("");
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

}

package speech.device;

import java.io.UnsupportedEncodingException;

/**
 * Standard Base64 with '+' and '/'; decode accepts and skips tab, LF, CR and space anywhere in the
 * input.
 */
public final class Base64Util {

    public static final byte[] alphabet =
    {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
        'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c',
        'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q',
        'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3',
        '4', '5', '6', '7', '8', '9', '+', '/'};

    public static byte[] decode(byte[] s) {
        int len = s.length;
        // Input shorter than 4 characters decodes to an empty array; otherwise this bounds the
        // output, e.g. 8 characters give at most 6 bytes.
        int len34 = len / 4 * 3;
        byte[] outByteArray;
        if (len34 == 0) {
            outByteArray = new byte[0];
        } else {
            byte[] outBuffer = new byte[len34]; // upper limit on size of output
            int o = 0; // current index in output buffer
            int i = 0;
            int nGroups = 0; // number of decoded characters
            int equalSigns = 0; // count '=' trailers in a trailing group
            int b = 0; // accumulated bits of the current group
            // Strips trailing '=' and whitespace from the end, counting only the '=' signs, which
            // size the final partial group.
            while ((s[len - 1] == '=') || ((s[len - 1] == 9)
                    | (s[len - 1] == 10)
                    | (s[len - 1] == 13)
                    | (s[len - 1] == 32))) {
                if (s[--len] == '=') {
                    equalSigns++;
                }
            }
            for (i = 0; i < len; i++) {
                byte c = s[i]; // next incoming char
                if ((c == 9) || (c == 10) || (c == 13) || (c == 32)) {
                    continue;
                } else if ((c >= 'A') && (c <= 'Z')) {
                    c = (byte) (c - 'A');
                } else if ((c >= 'a') && (c <= 'z')) {
                    // 'a' minus 'G' is 26, so 'a'..'z' map to 26..51; below, '0' (48) plus 4 maps
                    // digits to 52..61.
                    c = (byte) (c - 'G');
                } else if ((c >= '0') && (c <= '9')) {
                    c = (byte) (c + 4);
                } else if (c == '+') {
                    c = 62;
                } else if (c == '/') {
                    c = 63;
                } else {
                    // Any character outside the alphabet and whitespace makes the whole decode
                    // return null.
                    return null;
                }
                b = (b << 6) | c;
                // Whitespace is skipped before this count, so every fourth real character flushes
                // three bytes from the low 24 bits of b.
                if ((nGroups % 4) == 3) {
                    outBuffer[o++] = (byte) ((b & 0x00FF0000) >> 16);
                    outBuffer[o++] = (byte) ((b & 0x0000FF00) >> 8);
                    outBuffer[o++] = (byte) (b & 0x000000FF);
                }
                ++nGroups;
            }
            // One '=' leaves three characters (18 bits), shifted to 24, giving two bytes; two '='
            // leave two characters, giving one byte.
            if (equalSigns > 0) {
                // fill the missing sextets with zero bits
                b = b << (6 * equalSigns);

                outBuffer[o++] = (byte) ((b & 0x00FF0000) >> 16);
                if (equalSigns == 1) {
                    outBuffer[o++] = (byte) ((b & 0x0000FF00) >> 8);
                }
            }
            // Trim to the bytes actually written.
            outByteArray = new byte[o];
            System.arraycopy(outBuffer, 0, outByteArray, 0, o);
        }
        return outByteArray;
    }

    /**
     * Output wraps with '\n' after every 76 data characters (57 input bytes); the result is built
     * with the given charset name.
     */
    public static String encode(byte[] s, String encoding) throws UnsupportedEncodingException {
        int len = (4 * s.length / 3); // length of data if no line breaks added
        int nBreaks = len / 76; // number of line breaks required
        // Three extra slots absorb the rounding of len, e.g. 1 input byte: len 1, array 4, and the
        // padding writes 4.
        byte[] out = new byte[nBreaks + 3 + len];
        int lastBreak = 0; // number of line breaks written so far
        int last = (s.length / 3) * 3; // round down to nearest multiple of 3

        int o = 0;
        int i = 0;

        while (i < last) {
            out[o++] = alphabet[(s[i] & 0xFF) >> 2];
            out[o++] = alphabet[((s[i] & 0x03) << 4)
                                | ((s[i + 1] & 0xFF) >> 4)];
            out[o++] = alphabet[((s[i + 1] & 0x0F) << 2)
                                | ((s[i + 2] & 0xFF) >> 6)];
            out[o++] = alphabet[(s[i + 2] & 0x3F)];
            // Subtracting lastBreak excludes newlines already written, so this counts only data
            // characters.
            if ((o - lastBreak) % 76 == 0 && o != 0) {
                out[o++] = '\n'; // 10 decimal
                lastBreak++;
            }
            i += 3;
        }
        // One leftover byte yields two characters plus "==", two leftover bytes yield three
        // characters plus "=".
        switch (s.length % 3) {
            case 0:
                // nothing to do
                break;
            case 1:
                out[o++] = alphabet[(s[last] & 0xFF) >> 2];
                out[o++] = alphabet[((s[last] & 0x03) << 4)];
                out[o++] = (byte) '=';
                out[o++] = (byte) '=';
                break;
            case 2:
                out[o++] = alphabet[(s[last] & 0xFF) >> 2];
                out[o++] = alphabet[(s[last] & 0x03) << 4
                                    | ((s[last + 1] & 0xFF) >> 4)];
                out[o++] = alphabet[((s[last + 1] & 0xF) << 2)];
                out[o++] = (byte) '=';
                break;
            default:
        }
        return new String(out, 0, o, encoding);
    }
}

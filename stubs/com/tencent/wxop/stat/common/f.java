// Stand-in for the Tencent MTA SDK's string cipher (com.tencent.wxop.stat.common, not served).
// Hidden strings stay undecoded by the owner's rule: it refuses, and AppUtils.decodeString then
// returns its input as it does on any failure.
package com.tencent.wxop.stat.common;

public class f {
    public static byte[] b(byte[] data) {
        throw new UnsupportedOperationException("string cipher not available");
    }
}

/*
 * Builds a device signature by passing DeviceInfo's ratio, a "|" separator and the reversed
 * Android id to LogBuilder.build.
 */
package speech.device;

import android.content.Context;
import android.text.TextUtils;

import app.log.LogBuilder;

/**
 * 设备 id 生成：取 DeviceInfo 中的两个标识，以 | 连接，
 * 第二个标识为空时以 "0" 代替，并将其倒序.
 */
public class DeviceSignature {

    public static String prefix = "";

    public static String suffix = "";

    /**
     * 设备 id 生成规则
     *
     * @return 设备唯一标识
     */
    public static String buildSignature(Context context) {

        String ratio = DeviceInfo.get(context).ratio;

        String androidId = DeviceInfo.get(context).androidId;

        // An empty or null id becomes "0"; otherwise, for example, "ab12" is reversed to "21ba".
        if (TextUtils.isEmpty(androidId)) {
            androidId = "0";
        }

        StringBuffer mabInvert = new StringBuffer(androidId);
        mabInvert = mabInvert.reverse();

        final String rand = LogBuilder.build(ratio,
                "|", mabInvert.toString());
        return rand;
    }
}

/*
 * Parses the device's reply to command 0x32 into a uid, a status and an optional version string,
 * choosing the layout from the frame length.
 */
package app.ble.protocol.sync;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.util.Locale;

/**
 * 推送请求应答
 */
public class AppFotaPushRsp extends Response {

    public long uid; //uid
    public int status; //状态
    public String versionName = "";

    public AppFotaPushRsp(byte[] data) {
        super(data);
        uid = TntBleCommUtils.getInstance().readInt(32, data, 3);
        // Frames under 10 bytes use the 16-bit status at byte 7; longer frames use a one-byte
        // status and may carry a version from byte 9 on.
        if (data.length < 10) { // 老数据返回使用int16
            status = (int) TntBleCommUtils.getInstance().readInt(16, data, 7);
        } else {
            status = (int) TntBleCommUtils.getInstance().readInt(8, data, 7);
            // Frames of 10 to 12 bytes leave versionName as the empty string set by its
            // initializer.
            if (data.length >= 13) {//兼容没有版本号的老固件
                // The version is one character from byte 9 followed by the 24-bit number at byte
                // 10, zero-padded to four digits; for example, 'V' and 12 give "V0012".
                versionName += new String(data, 9, 1);//版本前缀
                versionName += String.format(Locale.getDefault(), "%04d", TntBleCommUtils.getInstance().readInt(24, data, 10));//版本号
            }

        }

    }

    @Override
    public String toString() {
        return "AppFotaPushRsp{" +
                "uid=" + uid +
                ", status=" + status +
                ", versionName='" + versionName + '\'' +
                '}';
    }

    @Override
    public int getCmdId() {
        return 0x32;
    }

}

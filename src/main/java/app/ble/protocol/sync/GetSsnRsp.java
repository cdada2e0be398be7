package app.ble.protocol.sync;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.util.Locale;

/**
 * 获取设备SSN应答
 */
public class GetSsnRsp extends Response {

    public String ssn;
    public String versionName;//版本号

    public GetSsnRsp(byte[] data) {
        super(data);
        // end of the zero-terminated ssn; stays at 59 (full 56-byte ssn) when no terminator is found
        int pos = 59;
        // Scans offsets 3 to 58 only. Data shorter than 59 bytes with no earlier zero throws.
        for (int i = 3; i < 59; i++) {
            if (data[i] == 0x00) {
                pos = i;
                break;
            }
        }
        ssn = new String(data, 3, pos - 3);
        // Prefix at 59 and a 24-bit number at 60. Without them versionName stays null.
        if (data.length > 59) {
            versionName = new String(data, 59, 1);//版本前缀
            versionName += String.format(Locale.getDefault(), "%04d", TntBleCommUtils.getInstance().readInt(24, data, 60));//版本号
        }
    }

    @Override
    public String toString() {
        return String.format("GetSsnRsp{ssn='%s', versionName='%s'}", ssn, versionName);
    }

    @Override
    public int getCmdId() {
        return 0x02;
    }

}

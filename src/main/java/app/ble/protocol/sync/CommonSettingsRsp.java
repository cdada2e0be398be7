/*
 * Parses the reply to command 0x08 into a setting type, from the 16-bit code at byte 3, and a
 * 32-bit value at byte 5.
 */
package app.ble.protocol.sync;

import app.device.status.CommonSettingType;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * 通用指令 设置情况应答
 */
public class CommonSettingsRsp extends Response {

    public CommonSettingType type;
    public long value;

    public CommonSettingsRsp(byte[] data) {
        super(data);
        // The type code is mapped through CommonSettingType.fromValue; reading value needs a frame
        // of at least 9 bytes.
        type = CommonSettingType.fromValue((int) TntBleCommUtils.getInstance().readInt(16, data, 3));
        value = TntBleCommUtils.getInstance().readInt(32, data, 5);
    }

    @Override
    public String toString() {
        return "CommonSettingsRsp{" +
                "type=" + type +
                ", value=" + value +
                '}';
    }

    @Override
    public int getCmdId() {
        return 0x08;
    }

}

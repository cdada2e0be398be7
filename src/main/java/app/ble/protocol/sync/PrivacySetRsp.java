/*
 * Parses the reply to command 0x67 into a privacy on/off flag taken from byte 3.
 */
package app.ble.protocol.sync;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * 隐私设置应答
 */
public class PrivacySetRsp extends Response {

    public boolean onOff;

    public PrivacySetRsp(byte[] data) {
        super(data);
        // Only a byte value of 1 means on; this flag is not inverted, unlike the LED replies.
        onOff = (int) TntBleCommUtils.getInstance().readInt(8, data, 3) == 1;
    }

    @Override
    public String toString() {
        return String.format("PrivacySetRsp{onOff=%s}", onOff);
    }

    @Override
    public int getCmdId() {
        return 0x67;
    }

}

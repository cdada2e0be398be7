/*
 * Reads the reply to command 0x22 and turns byte 3 into an on/off flag.
 */
package app.ble.protocol.sync;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

public class GetLedStatus2Rsp extends Response {

    public boolean onOff;

    public GetLedStatus2Rsp(byte[] data) {
        super(data);
        // The flag is inverted: a byte value of 1 means off, and every other value, including 0,
        // means on.
        onOff = (int) TntBleCommUtils.getInstance().readInt(8, data, 3) != 1;
    }

    @Override
    public String toString() {
        return String.format("GetLedStatusRsp{onOff=%s}", onOff);
    }

    @Override
    public int getCmdId() {
        return 0x22;
    }

}

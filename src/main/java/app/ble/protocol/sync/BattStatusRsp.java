/*
 * Parses the battery reply to command 0x09 into a charging flag from byte 3 and a level from byte
 * 4.
 */
package app.ble.protocol.sync;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * 获取电池状态应答
 */
public class BattStatusRsp extends Response {

    public boolean charging;//是否充电
    public int level;//电量

    public BattStatusRsp(byte[] data) {
        super(data);
        // Only a byte value of 1 counts as charging; level is stored as read, with no range check.
        charging = (int) TntBleCommUtils.getInstance().readInt(8, data, 3) == 1;
        level = (int) TntBleCommUtils.getInstance().readInt(8, data, 4);
    }

    @Override
    public String toString() {
        return "BattStatusRsp{" +
                "charging=" + charging +
                ", level=" + level +
                "} ";
    }

    @Override
    public int getCmdId() {
        return 0x09;
    }

}

package app.ble.command;

import app.ota.push.HexUtils;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.util.TimeZone;

public class SyncTimeCommand extends BaseCommand {

    /**
     * Seconds since the epoch, captured when the command is constructed, not when it is encoded.
     */
    public long timestamp = System.currentTimeMillis() / 1000;
    /**
     * Whole hours of the zone's standard offset, e.g. 8 for GMT+08:00. Any minutes are dropped.
     */
    public int timezone = TimeZone.getDefault().getRawOffset() / 3600000;

    public SyncTimeCommand() {

    }

    // 编码
    public byte[] encode() {

        byte[] head = this.packHead();
        if (head.length <= 0) {
            return head;
        }

        return HexUtils.concat(head, TntBleCommUtils.getInstance().longToBytes(this.timestamp), TntBleCommUtils.getInstance().intToSingleByte(this.timezone));
    }

    // 获取头类型
    @Override
    public int getHeadType() {
        return 1;
    }

    /**
     * 获取指令码
     *
     * @return CommandId
     */
    @Override
    public int getCommandId() {
        return 4;
    }
}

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
     * Takes the hours from a name like "GMT+08:00": characters 3 to 5 are "+08", which gives 8.
     * Any minutes are dropped.
     */
    public int timezone = Integer.parseInt(TimeZone.getDefault().getDisplayName(false, 0).substring(3, 6));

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

/*
 * Sends three long values after the type-1 header with command id 28.
 */
package app.ble.command;

import app.ota.push.HexUtils;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

public class SetPeriodCommand extends BaseCommand {
    public long interval;
    public long start;
    public long end;

    /**
     * The constructor takes start, interval, end, and encode writes them in that same order,
     * though the fields are declared with interval first.
     */
    public SetPeriodCommand(long start, long interval, long end) {
        this.start = start;
        this.interval = interval;
        this.end = end;
    }

    // 编码
    public byte[] encode() {
        byte[] head = this.packHead();
        if (head.length <= 0) {
            return head;
        }

        // Each value goes through longToBytes in turn, so swapping arguments here changes the
        // frame layout the device reads.
        return HexUtils.concat(head, TntBleCommUtils.getInstance().longToBytes(this.start), TntBleCommUtils.getInstance().longToBytes(this.interval), TntBleCommUtils.getInstance().longToBytes(this.end));
    }

    /**
     * 获取头类型
     *
     * @return HeadType
     */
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
        return 28;
    }
}

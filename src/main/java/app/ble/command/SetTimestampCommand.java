/*
 * Sends a long timestamp and a one-byte value after the type-1 header with command id 51.
 */
package app.ble.command;

import app.ota.push.HexUtils;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

public class SetTimestampCommand extends BaseCommand {
    public long timestamp;
    public int value;

    public SetTimestampCommand(long timestamp, int value) {
        this.timestamp = timestamp;
        this.value = value;
    }


    public byte[] encode() {
        byte[] head = this.packHead();
        if (head.length <= 0) {
            return head;
        }

        // Timestamp bytes come first and the value byte last; the value goes through
        // intToSingleByte, so only what that method keeps of the int is sent.
        return HexUtils.concat(head, TntBleCommUtils.getInstance().longToBytes(this.timestamp), TntBleCommUtils.getInstance().intToSingleByte(this.value));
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
        return 51;
    }
}

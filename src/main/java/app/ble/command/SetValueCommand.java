/*
 * Sends one integer value through intToSingleByte after the type-1 header with command id 101.
 */
package app.ble.command;

import app.ota.push.HexUtils;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

public class SetValueCommand extends BaseCommand {
    public int value;
    public SetValueCommand(int value) {
        this.value=value;
    }

    // 编码
    public byte[] encode() {
        byte[] head = this.packHead();
        // An empty header from packHead is handed back unchanged, so callers should treat a
        // zero-length result as failure.
        if (head.length <= 0) {
            return head;
        }

        return HexUtils.concat(head, TntBleCommUtils.getInstance().intToSingleByte(this.value));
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
        return 101;
    }
}

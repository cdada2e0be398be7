/*
 * Sends a boolean as one byte after the 3-byte type-1 header with command id 5.
 */
package app.ble.command;

import app.ota.push.HexUtils;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

public class SetFlagCommand extends BaseCommand {
    public boolean enabled;
    public SetFlagCommand(boolean enabled) {
        this.enabled=enabled;
    }

    // 编码
    public byte[] encode() {
        byte[] head = this.packHead();
        // A zero-length header means packHead failed; it is returned as is, so callers get an
        // empty array.
        if (head.length <= 0) {
            return head;
        }

        // true is sent as 1 and false as 0.
        return HexUtils.concat(head, TntBleCommUtils.getInstance().intToSingleByte(enabled?1:0));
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
        return 5;
    }
}

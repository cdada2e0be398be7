/*
 * Sends an on or off state as one byte after the type-1 header with command id 103.
 */
package app.ble.command;

import app.ota.push.HexUtils;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

public class SetSwitchCommand extends BaseCommand {
    public boolean enabled;

    public SetSwitchCommand( boolean enabled) {
        this.enabled = enabled;
    }

    // 编码
    public byte[] encode() {
        byte[] head = this.packHead();
        if (head.length <= 0) {
            return head;
        }

        // enabled true is sent as 1 and false as 0, the reverse of the negated switch command.
        return HexUtils.concat(head, TntBleCommUtils.getInstance().intToSingleByte(this.enabled?1:0));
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
        return 103;
    }
}

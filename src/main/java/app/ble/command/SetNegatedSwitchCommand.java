/*
 * Sends a switch state as one byte with inverted sense after the type-1 header with command id 34.
 */
package app.ble.command;

import app.ota.push.HexUtils;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

public class SetNegatedSwitchCommand extends BaseCommand {
    public boolean enabled;
    public SetNegatedSwitchCommand( boolean enabled) {
        this.enabled = enabled;
    }

    // 编码
    public byte[] encode() {
        byte[] head = this.packHead();
        if (head.length <= 0) {
            return head;
        }

        // Unlike the plain switch command, enabled true is sent as 0 and false as 1; an empty
        // header above is returned without this byte.
        return HexUtils.concat(head, TntBleCommUtils.getInstance().intToSingleByte(this.enabled?0:1));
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
        return 34;
    }
}

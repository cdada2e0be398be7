/*
 * Sends a mode value through intToSingleByte after the type-1 header with command id 20.
 */
package app.ble.command;

import app.ota.push.HexUtils;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

public class SetModeCommand   extends BaseCommand {

    public int mode;

    public SetModeCommand(int mode) {
        this.mode = mode;
    }

    public byte[] encode() {
        byte[] head = this.packHead();
        // With an empty header from packHead the method stops here and the caller receives a
        // zero-length array.
        if (head.length <= 0) {
            return head;
        }

        return HexUtils.concat(head, TntBleCommUtils.getInstance().intToSingleByte(this.mode));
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
        return 20;
    }
}

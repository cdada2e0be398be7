/*
 * Sends an integer level through intToSingleByte after the type-1 header with command id 23.
 */
package app.ble.command;

import app.ota.push.HexUtils;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

public class SetLevelCommand   extends BaseCommand {

    public int level;

    public SetLevelCommand(int level) {
        this.level = level;
    }

    public byte[] encode() {
        byte[] head = this.packHead();
        // An empty header signals a packHead failure and is passed straight back, so no level byte
        // is sent.
        if (head.length <= 0) {
            return head;
        }

        return HexUtils.concat(head, TntBleCommUtils.getInstance().intToSingleByte(this.level));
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
        return 23;
    }
}

/*
 * Sends one long timeout through longToBytes after the type-1 header with command id 30.
 */
package app.ble.command;

import app.ota.push.HexUtils;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

public class SetTimeoutCommand extends BaseCommand {
    public long timeout;

    public SetTimeoutCommand(long timeout) {
        this.timeout = timeout;
    }

    // 编码
    public byte[] encode() {
        byte[] head = this.packHead();
        // A zero-length header from packHead ends encoding early, so the timeout is not appended.
        if (head.length <= 0) {
            return head;
        }

        return HexUtils.concat(head, TntBleCommUtils.getInstance().longToBytes(this.timeout));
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
        return 30;
    }
}

/*
 * Base for outgoing commands: subclasses give a head type and command id, and packHead builds the
 * header that encode methods in subclasses put before their payload.
 */
package app.ble.command;

import app.ota.push.Logger;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

public abstract class BaseCommand{

    public String tag = getClass().getSimpleName();

    /**
     * 打包头数据
     * @return          byte[]
     */
    public byte[] packHead() {
        // Stays empty for head types other than 1, 2 or 3, or when packing throws; callers take a
        // zero-length header as failure.
        byte[] head = new byte[0];
        try {
            int headType = getHeadType();
            if (headType == 1) {
                head = new byte[3];

                int len = 0;
                len = TntBleCommUtils.getInstance().packInt8(head, 0, getHeadType());
                TntBleCommUtils.getInstance().packInt16(head, len, getCommandId());
            } else if (headType == 2 || headType == 3) {
                head = new byte[5];
                int len = 0;
                len = TntBleCommUtils.getInstance().packInt8(head, 0, getHeadType());
                // Types 2 and 3 write -1 into a 32-bit field after the type byte, so the command
                // id is not sent.
                TntBleCommUtils.getInstance().packInt(32, head, len, -1L);
            }
        } catch (Exception e) {
            Logger.error(tag + "- packHead : ", e);
        }
        return head;
    }

    public abstract int getHeadType();

    /**
     * 获取指令码
     * @return CommandId
     */
    public abstract int getCommandId();
}

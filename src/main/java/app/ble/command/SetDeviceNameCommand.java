/*
 * Encodes a set-name frame into a fixed 93-byte buffer: header, the constant 2 as a long, device
 * type, device id from version 3 on, then the padded name, with trailing zeros cut.
 */
package app.ble.command;

import app.ota.push.Logger;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.nio.ByteBuffer;

public class SetDeviceNameCommand extends BaseCommand {
    public int version;
    public int deviceType;
    public int deviceId;
    public String name;

    public SetDeviceNameCommand(int deviceType, int deviceId, String name, int version){
        this.deviceType=deviceType;
        this.deviceId =deviceId;
        this.name=name;
        this.version=version;
    }

    // 编码
    public byte[] encode() {
        byte[] head = this.packHead();
        int nameLen=93;

        if (head.length <= 0) {
            return head;
        }

        int len2 = 0;
        byte[] b = new byte[nameLen];

        try {
            System.arraycopy(head, 0, b, 0, head.length);
            len2 = TntBleCommUtils.getInstance().packLong(b, head.length, 2L);
            len2 = TntBleCommUtils.getInstance().packInt8(b, len2, this.deviceType);
            if(this.version>=3){
                len2 = TntBleCommUtils.getInstance().packInt8(b, len2, this.deviceId);
            }
            // Pads with '0' characters, not zero bytes, and writes the result back into name:
            // "Pen" becomes "Pen0000000000000", and a second encode finds 16 characters and adds
            // nothing.
            if(this.name.length()<16){
                StringBuilder s= new StringBuilder();
                for (int i = 0; i < 16-this.name.length(); i++) {
                    s.append('0');
                }
                this.name+= s.toString();
            }
            ByteBuffer buf = ByteBuffer.wrap(b, len2, nameLen - len2);
            // A name too long for the remaining space throws before anything is written. The
            // exception is caught and logged, and an empty frame is returned.
            buf.put(this.name.getBytes());
        } catch (Exception e) {
            Logger.error(tag + ": ", e);
            return new byte[0];
        }

        int tail=0;
        //清理多余空字节
        for(int i=nameLen-1;i>1;i--){
            if(b[i]!=0 || b[i]!=b[i-1]) {
                tail=i;
                break;
            }
        }

        byte[] result = new byte[tail];
        if(tail!=0) {
            System.arraycopy(b, 0, result, 0, tail);
        }
        return result;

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
        return 1;
    }

}

/*
 * Sends a timestamp, two letter-plus-number codes, a long number and a 2-byte type after the
 * type-1 header with command id 50.
 */
package app.ble.command;

import app.ota.push.HexUtils;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

public class SetUserInfoCommand   extends BaseCommand {
    public long timestamp;
    public String firstCode;
    public String secondCode;
    public long number;
    public int type;

    public SetUserInfoCommand(long timestamp,String firstCode,String secondCode,long number,int type) {
        this.timestamp = timestamp;
        this.firstCode = firstCode;
        this.secondCode = secondCode;
        this.number = number;
        this.type = type;
    }

    public byte[] encode() {
        byte[] head = this.packHead();
        if (head.length <= 0) {
            return head;
        }

        byte[] f6= new byte[]{0};
        byte[] f3= new byte[]{0};
        byte[] s6= new byte[]{0};
        byte[] s3= new byte[]{0};
        // A code such as "A123" yields the bytes of "A" and the first 3 bytes of longToBytes(123);
        // a null or one-character code leaves a single zero byte for each part, two bytes in all
        // instead of the letter plus 3.
        if(null != firstCode && firstCode.length()>1){
            f6=firstCode.substring(0,1).getBytes();
            // Integer.valueOf throws NumberFormatException when the rest of the code is not a
            // decimal integer, and encode does not catch it.
            byte[] f4=TntBleCommUtils.getInstance().longToBytes(Integer.valueOf(firstCode.substring(1)));
            f3=new byte[3];
            System.arraycopy(f4, 0, f3, 0, 3);
        }

        if(null != secondCode && secondCode.length()>1){
            s6=secondCode.substring(0,1).getBytes();
            byte[] s4=TntBleCommUtils.getInstance().longToBytes(Integer.valueOf(secondCode.substring(1)));
            s3=new byte[3];
            System.arraycopy(s4, 0, s3, 0, 3);
        }
        byte[] numberBytes= TntBleCommUtils.getInstance().longToBytes(this.number);
        byte[] typeBytes= TntBleCommUtils.getInstance().longToBytes(this.type);
        byte[] typeBytes2= new byte[2];
        // Only the first 2 of the type's longToBytes bytes are kept.
        System.arraycopy(typeBytes, 0, typeBytes2, 0, 2);

        return HexUtils.concat(head, TntBleCommUtils.getInstance().longToBytes(this.timestamp),f6,f3,s6,s3,numberBytes,typeBytes2);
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
        return 50;
    }
}

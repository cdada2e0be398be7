/*
 * Parses the file-delete reply to command 0x1F into a one-byte status at byte 3.
 */
package app.ble.protocol.sync;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * 文件删除应答
 */
public class SyncRecFileDelRsp extends Response {

    public int status;  //0/1

    public SyncRecFileDelRsp(byte[] data) {
        super(data);
        // The status byte is stored as read, without checking its range.
        status = (int) TntBleCommUtils.getInstance().readInt(8, data, 3);
    }

    @Override
    public String toString() {
        return "SyncRecFileDelRsp{" +
                "status=" + status +
                '}';
    }

    @Override
    public int getCmdId() {
        return 0x1F;
    }

}

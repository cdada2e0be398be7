/*
 * Parses the reply to command 0x17 into a session id and a reason, and adds the file flag and size
 * when the frame is long enough.
 */
package app.ble.protocol.sync;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * 录音停止
 */
public class RecordStopRsp extends Response {

    public long sessionId; //sessionId
    public int reason; //reason
    public boolean fileExist; // 文件是否存在
    public long fileSize; // 文件大小

    public RecordStopRsp(byte[] data) {
        super(data);
        sessionId = TntBleCommUtils.getInstance().readInt(32, data, 3);
        reason = (int) TntBleCommUtils.getInstance().readInt(8, data, 7);
        // A frame of 9 to 12 bytes gives fileExist only; fileSize needs the full 13 bytes because
        // it is a 32-bit field at byte 9.
        if (data.length >= 9) {
            fileExist = (int) TntBleCommUtils.getInstance().readInt(8, data, 8) == 1;
            if (data.length >= 13) {
                // When the size is missing, fileSize stays 0, the same value an empty file would
                // give.
                fileSize = TntBleCommUtils.getInstance().readInt(32, data, 9);
            }
        }
    }

    @Override
    public String toString() {
        return "RecordStopRsp{" +
                "sessionId=" + sessionId +
                ", reason=" + reason +
                ", fileExist=" + fileExist +
                ", fileSize=" + fileSize +
                '}';
    }

    @Override
    public int getCmdId() {
        return 0x17;
    }

}

/*
 * Parses the reply to command 0x1C into a 32-bit session id at byte 3 and a one-byte status at
 * byte 7.
 */
package app.ble.protocol.sync;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.util.Locale;

/**
 * 文件头同步请求应答
 */
public class SyncFileHeadRsp extends Response {

    public long sessionId;
    public int status;  //0/1

    public SyncFileHeadRsp(byte[] data) {
        super(data);
        sessionId = TntBleCommUtils.getInstance().readInt(32, data, 3);
        // status is stored as read; the only value check on this frame is the command-id check in
        // Response.
        status = (int) TntBleCommUtils.getInstance().readInt(8, data, 7);
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "SyncFileHeadRsp{sessionId=%d, status=%d}", sessionId, status);
    }

    @Override
    public int getCmdId() {
        return 0x1C;
    }

}

/*
 * Parses the reply to command 0x1D into a 32-bit session id and a 16-bit checksum value.
 */
package app.ble.protocol.sync;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.util.Locale;

/**
 * 文件尾同步请求应答
 */
public class SyncFileTailRsp extends Response {

    public long sessionId;
    public int crc;

    public SyncFileTailRsp(byte[] data) {
        super(data);
        sessionId = TntBleCommUtils.getInstance().readInt(32, data, 3);
        // The checksum is read from bytes 7 and 8, so the frame must be at least 9 bytes.
        crc = (int) TntBleCommUtils.getInstance().readInt(16, data, 7);
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "SyncFileTailRsp{sessionId=%d, crc=%d}", sessionId, crc);
    }

    @Override
    public int getCmdId() {
        return 0x1D;
    }

}

/*
 * Parses the storage reply to command 0x06 into 64-bit free and total fields and an optional
 * 64-bit duration.
 */
package app.ble.protocol.sync;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * 获取存储空间信息应答
 */
public class StorageRsp extends Response {

    public long free;
    public long total;
    public long duration;

    public StorageRsp(byte[] data) {
        super(data);
        // free uses bytes 3 to 10 and total uses bytes 11 to 18, so a frame needs at least 19
        // bytes.
        free = TntBleCommUtils.getInstance().readInt(64, data, 3);
        total = TntBleCommUtils.getInstance().readInt(64, data, 11);
        // 27 bytes is 19 plus 8, exactly enough for duration; shorter frames leave it at 0.
        if (data.length >= 27) {
            duration = TntBleCommUtils.getInstance().readInt(64, data, 19);
        }

    }

    @Override
    public String toString() {
        return "StorageRsp{" +
                "free=" + free +
                ", total=" + total +
                ", duration=" + duration +
                '}';
    }

    @Override
    public int getCmdId() {
        return 0x06;
    }

}

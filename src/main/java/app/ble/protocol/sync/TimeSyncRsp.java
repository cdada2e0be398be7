/*
 * Decodes the reply to command 4 from raw bytes. It reads stamp from byte 3, timezone from byte 7,
 * and, when the frame has a ninth byte, a statistics flag from byte 8.
 */
package app.ble.protocol.sync;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * <p>Description: 时间同步 BLE 返回</p>
 */
public class TimeSyncRsp extends Response {
    public long stamp;
    /**
     * 时区
     */
    public int timezone;
    //是否有统计数据
    public boolean hasStatistics;

    public TimeSyncRsp(byte[] rawValues) {
        super(rawValues);
        // stamp keeps readInt's long result without a cast, unlike the narrower fields.
        stamp = TntBleCommUtils.getInstance().readInt(32, rawValues, 3);
        timezone = (int) TntBleCommUtils.getInstance().readInt(8, rawValues, 7);
        //包长足够时才读取统计标志
        if (rawValues.length >= 9) {
            // Only exactly 1 sets the flag. An 8-byte frame skips this read, so the flag stays
            // false.
            hasStatistics = (int) TntBleCommUtils.getInstance().readInt(8, rawValues, 8) == 1;
        }
    }

    @Override
    public String toString() {
        return "TimeSyncRsp{" +
                "stamp=" + stamp +
                ", timezone=" + timezone +
                ", hasStatistics=" + hasStatistics +
                '}';
    }

    @Override
    public int getCmdId() {
        return 4;
    }
}

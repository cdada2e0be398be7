/*
 * Decodes the reply to command 61 straight from raw bytes, with no JSON. The field read at byte 3
 * goes into date and decides the layout. When date is 0, byte 7 is a reason code. Otherwise bytes
 * 7, 8 and 9 give total, index and dataLength, and dataLength bytes are copied from offset 10.
 */
package app.ble.protocol.sync;

import app.ota.push.Logger;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.util.Arrays;

/**
 * <p>Description: 统计文件同步返回</p>
 */
public class SyncStatFileRsp extends Response {
    /**
     * 0 marks the reason form of the frame; any other value marks the data form.
     */
    public int date = 0;
    public int total;
    public int index;
    public int dataLength;
    public byte[] datas;
    /**
     * This stays -1 in the data form, because only the 0-date branch assigns it.
     */
    public int reason = -1;

    public SyncStatFileRsp(byte[] rawValues) {
        super(rawValues);
        try {
            date = (int) TntBleCommUtils.getInstance().readInt(32, rawValues, 3);
        } catch (NumberFormatException e) {
            Logger.warn(tag, e);
        }
        if (date == 0) {
            reason = (int) TntBleCommUtils.getInstance().readInt(8, rawValues, 7);
        } else {
            total = (int) TntBleCommUtils.getInstance().readInt(8, rawValues, 7);
            index = (int) TntBleCommUtils.getInstance().readInt(8, rawValues, 8);
            dataLength = (int) TntBleCommUtils.getInstance().readInt(8, rawValues, 9);
            // dataLength comes from a single byte read with width 8, so the copy below is limited
            // by that value.
            datas = new byte[dataLength];
            try {
                // For example, dataLength 20 copies bytes 10 to 29. A shorter frame throws, and
                // the exception is logged and then rethrown to the caller.
                System.arraycopy(rawValues, 10, datas, 0, dataLength);
            } catch (Exception e) {
                Logger.error(tag, e);
                throw e;
            }
        }
    }

    @Override
    public String toString() {
        return "SyncStatFileRsp{" +
                "date=" + date +
                ", total=" + total +
                ", index=" + index +
                ", dataLength=" + dataLength +
                ", datas=" + Arrays.toString(datas) +
                ", reason=" + reason +
                '}';
    }

    @Override
    public int getCmdId() {
        return 61;
    }
}

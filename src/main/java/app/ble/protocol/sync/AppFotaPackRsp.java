/*
 * Parses the device's reply to command 0x34, which gives a uid at byte 3 and a start offset at
 * byte 7, both 32-bit fields, plus an optional end offset.
 */
package app.ble.protocol.sync;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * 推送数据分包请求
 */
public class AppFotaPackRsp extends Response {

    public long uid;
    public long start;
    public long end;  //end


    public AppFotaPackRsp(byte[] data) {
        super(data);
        uid = TntBleCommUtils.getInstance().readInt(32, data, 3);
        start = TntBleCommUtils.getInstance().readInt(32, data, 7);
        // Frames of 11 bytes or fewer have no end field, so end stays 0; a 15-byte frame fills end
        // from bytes 11 to 14.
        if (data.length > 11) { //判断是否是获取包范围
            end = TntBleCommUtils.getInstance().readInt(32, data, 11);
        }

    }

    @Override
    public String toString() {
        return "AppFotaPackRsp{" +
                "uid=" + uid +
                ", start=" + start +
                ", end=" + end +
                '}';
    }

    @Override
    public int getCmdId() {
        return 0x34;
    }

}

/*
 * Parses the device's reply to command 0x33: once the base class has checked the command id, it
 * reads a 32-bit uid at byte 3 and, when the frame carries it, an 8-bit status at byte 7.
 */
package app.ble.protocol.sync;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * 推送包结束请求应答
 */
public class AppFotaPackFinishRsp extends Response {

    public long uid; //uid
    public int status;

    public AppFotaPackFinishRsp(byte[] data) {
        super(data);
        uid = TntBleCommUtils.getInstance().readInt(32, data, 3);
        // Frames of 8 bytes or fewer carry only the uid, so status keeps its default of 0.
        if (data.length > 7) { //解决只返回uid，没有status的情况
            status = (int) TntBleCommUtils.getInstance().readInt(8, data, 7);
        }

    }

    @Override
    public String toString() {
        return "AppFotaPackFinishRsp{" +
                "uid=" + uid +
                '}';
    }

    @Override
    public int getCmdId() {
        return 0x33;
    }
}

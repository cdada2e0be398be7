/*
 * Parses the reply to command 0x0A into a one-byte status at byte 3.
 */
package app.ble.protocol.sync;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * 查询设备状态应答
 */
public class StatusRsp extends Response {

    public int status;

    public StatusRsp(byte[] data) {
        super(data);
        status = (int) TntBleCommUtils.getInstance().readInt(8, data, 3);
    }

    @Override
    public String toString() {
        // tag supplies the class name, so subclasses would print under their own name.
        return String.format("%s{status=%d}", tag, status);
    }

    @Override
    public int getCmdId() {
        return 0x0A;
    }

}

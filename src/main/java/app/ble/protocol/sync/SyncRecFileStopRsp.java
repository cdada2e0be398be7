/*
 * Reply to command 0x1E with no payload; constructing it only checks the command id.
 */
package app.ble.protocol.sync;

/**
 * 同步停止应答
 */
public class SyncRecFileStopRsp extends Response {

    public SyncRecFileStopRsp(byte[] data) {
        super(data);
    }

    @Override
    public int getCmdId() {
        return 0x1E;
    }

    @Override
    public String toString() {
        return "SyncRecFileStopRsp{}";
    }

}

/*
 * Reply to command 0x68 with no payload; constructing it only checks the command id.
 */
package app.ble.protocol.sync;

/**
 * 清除预缓存文件
 */
public class ClearRecordFileRsp extends Response {

    public ClearRecordFileRsp(byte[] data) {
        super(data);
    }

    @Override
    public int getCmdId() {
        return 0x68;
    }

    @Override
    public String toString() {
        return "ClearRecordFileRsp{}";
    }

}

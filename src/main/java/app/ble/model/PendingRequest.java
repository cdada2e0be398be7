/*
 * Holds one queued read or write request: its type, target service and characteristic UUIDs,
 * callbacks and data, plus a timestamp that isTimedOut checks against a 1000 ms limit.
 */
package app.ble.model;

import app.ble.agent.ByteResponseListener;
import app.ble.agent.RawWriteCallback;

import java.util.UUID;

public class PendingRequest {

    public RequestType type;    // 请求类型
    public RawWriteCallback characteristic; // 写特征
    public ByteResponseListener descriptor; // 监听进程
    public UUID serviceUuid;    // 服务UUID
    public UUID characteristicUuid; // 特征UUID
    public int[] values;        // int值
    public byte[] payload;      // 字节载荷
    public long timestamp;      // 时间戳
    public boolean confirmed;   // 确认写回调

    // 构造方法(没有确认写)
    public PendingRequest(RequestType type, int[] values, UUID serviceUuid, UUID characteristicUuid, byte[] payload, RawWriteCallback characteristic, ByteResponseListener descriptor) {
        // Sets confirmed false explicitly; the other constructor takes it as a parameter and
        // leaves values and payload null.
        this.confirmed = false;

        this.type = type;
        this.values = values;
        this.characteristic = characteristic;
        this.descriptor = descriptor;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.payload = payload;

    }

    // 构造方法
    public PendingRequest(RequestType type, UUID serviceUuid, UUID characteristicUuid, boolean confirmed, RawWriteCallback characteristic, ByteResponseListener descriptor) {
        this.type = type;
        this.characteristic = characteristic;
        this.descriptor = descriptor;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.confirmed = confirmed;
    }

    /**
     * 是否超时
     */
    public boolean isTimedOut() {

        // Neither constructor sets timestamp, so until a caller stores a time it stays 0 and this
        // returns true; with timestamp 5000, a current time of 5999 gives false and 6000 gives
        // true.
        return System.currentTimeMillis() - timestamp >= 1000;
    }


    /**
     *  请求的类型：特征写、特征读、描述写、描述读
     */
    public enum RequestType {
        CharacteristicWrite,
        CharacteristicRead,
        DescriptorWrite,
        DescriptorRead,

    }
}

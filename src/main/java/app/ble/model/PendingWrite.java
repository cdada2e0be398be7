/*
 * Holds one queued write: target handles, data, whether a reply is expected and the callback,
 * stamped at construction with the current time in milliseconds.
 */
package app.ble.model;

import app.wifi.DataCallback;

public class PendingWrite {
    public int[]            handles;
    public long             timestamp;
    public DataCallback     callback;
    public byte[]           data;
    public boolean          needsReply;


    public PendingWrite(int[] handles, byte[] data, boolean needsReply, DataCallback callback) {
        this.handles=handles;
        this.callback=callback;
        this.data=data;
        this.timestamp=System.currentTimeMillis();
        this.needsReply=needsReply;
    }


}

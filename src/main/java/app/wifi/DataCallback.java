/*
 * Receives raw packet bytes. File sync also passes null to mark its end.
 */
package app.wifi;

/**
 * 收到设备响应数据时回调
 */
public interface DataCallback {
    void onData(byte[] data);
}

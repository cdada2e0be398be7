/*
 * Reports completion of one queued operation. Every caller here treats result 0 as success and any
 * other value as failure.
 */
package app.ble.agent;

public interface RawWriteCallback {
    void onResult(byte[] data, int result);
}

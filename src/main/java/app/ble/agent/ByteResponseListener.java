/*
 * Receives the raw bytes of one device reply for parsing.
 */
package app.ble.agent;

public interface ByteResponseListener {
    void onBytes(byte[] bytes);
}

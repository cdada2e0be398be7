/*
 * Runnable for packets that match neither a pen message nor a waiting request. It only logs their
 * length, so the data goes no further.
 */
package app.wifi;

public class ReceivedDataTask implements Runnable {
    public final WebSocketManager manager;
    public final byte[] payload;

    public ReceivedDataTask(WebSocketManager manager, byte[] payload) {
        this.manager = manager;
        this.payload = payload;
    }

    @Override
    public void run() {
        BleStateMonitor wifi = (BleStateMonitor) manager.receiver;
        wifi.logInfo("Other clientReceived dataLength:" + payload.length);
    }
}

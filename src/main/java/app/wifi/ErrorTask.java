/*
 * Runnable for the pen's universal error packet (command 0). It only logs the parsed error through
 * the monitor and cancels nothing that is waiting.
 */
package app.wifi;

import app.ble.protocol.response.UniversalErrRsp;

public class ErrorTask implements Runnable {
    public final WebSocketManager manager;
    public final UniversalErrRsp error;

    public ErrorTask(WebSocketManager manager, UniversalErrRsp error) {
        this.manager = manager;
        this.error = error;
    }

    @Override
    public void run() {
        BleStateMonitor wifi = (BleStateMonitor) manager.receiver;
        wifi.logError("clientUniversalErr:" + error);
    }
}

/*
 * Handles the pen's switch back to Bluetooth mode. It tears down the WebSocket side, then tells
 * the listener on another named thread.
 */
package app.wifi;

import app.ble.protocol.response.WifiCloseRsp;
import app.util.AppUtils;

public class BtModeTask implements Runnable {
    public final WebSocketManager manager;
    public final WifiCloseRsp mode;

    public BtModeTask(WebSocketManager manager, WifiCloseRsp mode) {
        this.manager = manager;
        this.mode = mode;
    }

    @Override
    public void run() {
        BleStateMonitor wifi = (BleStateMonitor) manager.receiver;
        // destroy shuts down the worker executor, clears queued and awaited requests, closes the
        // pen's socket and stops the server.
        wifi.manager.destroy();
        if (wifi.listener != null) {
            AppUtils.executeOnNamedThread(new BtSwitchTask(wifi, mode), "deviceSwitchBtMode");
        }
    }
}

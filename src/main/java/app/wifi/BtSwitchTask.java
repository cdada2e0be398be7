/*
 * Runnable that passes the pen's WifiCloseRsp to the listener's onBtSwitch. BtModeTask checks that
 * the listener is non-null before creating it.
 */
package app.wifi;

import app.ble.protocol.response.WifiCloseRsp;

public class BtSwitchTask implements Runnable {
    public final BleStateMonitor wifi;
    public final WifiCloseRsp mode;

    public BtSwitchTask(BleStateMonitor wifi, WifiCloseRsp mode) {
        this.wifi = wifi;
        this.mode = mode;
    }

    @Override
    public void run() {
        wifi.listener.onBtSwitch(mode);
    }
}

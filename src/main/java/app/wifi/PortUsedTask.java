/*
 * Runnable that reports the server-port-in-use failure to the listener, which must be non-null.
 */
package app.wifi;

import app.device.status.WifiConnectError;

public class PortUsedTask implements Runnable {
    public final BleStateMonitor wifi;

    public PortUsedTask(BleStateMonitor wifi) {
        this.wifi = wifi;
    }

    @Override
    public void run() {
        wifi.listener.onFailed(WifiConnectError.CONNECT_WIFI_FAILED_SERVER_PORT_USED);
    }
}

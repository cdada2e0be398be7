/*
 * Runs the app-key check, then arms the connect timeout, stores the ids that HelloTask later needs
 * and asks WifiConnector to join the pen's network. HandshakeCallback or reportError cancels that
 * timeout message; otherwise the monitor's handler reports a timeout.
 */
package app.wifi;

import app.device.status.WifiConnectError;
import app.ota.push.CustomerChecker;
import app.ota.push.Logger;

public class ValidateCustomerTask implements Runnable {
    public final BleStateMonitor wifi;

    public final int port;
    public final String userKey;
    public final String ssid;
    public final String userId;
    public final String password;

    public ValidateCustomerTask(BleStateMonitor wifi, int port, String userId, String userKey,
                                String ssid, String password) {
        this.wifi = wifi;
        this.port = port;
        this.userKey = userKey;
        this.userId = userId;
        this.ssid = ssid;
        this.password = password;
    }

    @Override
    public void run() {
        Logger.info("WifiAgentImpl", "start validCustomer");
        CustomerChecker it = CustomerChecker.getInstance();
        if (!it.checkCustomer(wifi.context, wifi.appKey)) {
            wifi.logError("validCustomer result: Fail");
            wifi.reportError(WifiConnectError.CONNECT_WIFI_FAILED_APP_KEY_NOT_MATCH);
        } else {
            wifi.logInfo("validCustomer result: Pass");
        }
        it = CustomerChecker.getInstance();
        // The checker is read again after the check, and the connection proceeds when either of
        // these flags is set.
        if (it.verified || it.cacheAllowed) {
            // time is port when positive, else 70000. It serves both as the delay in ms of message
            // 1 and as the connector's timeout, e.g. 0 gives 70 s.
            int time = port > 0 ? port : 70000;
            wifi.handler.sendEmptyMessageDelayed(1, time);

            // These are set before connecting because HelloTask compares the hello token with
            // userId, and HandshakeReq sends userKey.
            wifi.userId = userId;
            wifi.userKey = userKey;
            try {
                if (!wifi.wifiConnector.connectWifi(ssid, password, 1, time)) {
                    wifi.logError("Wifi Connect Fail");
                    wifi.reportError(WifiConnectError.CONNECT_WIFI_FAILED_WIFI_CONNECT_FAIL);
                }
            } catch (Exception e) {
                // The exception is only logged; the armed timeout then ends the attempt.
                Logger.error("WifiAgentImpl", e);
            }
        }
        // Cleared after both the passing and the failing check.
        wifi.validating = false;
    }
}

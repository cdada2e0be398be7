/*
 * Handles the pen's reply to the handshake request that HelloTask queues. It first cancels the
 * timeout message, so neither outcome is later reported as a timeout. It then sets the monitor's
 * handshakeOk flag and tells the listener on a named thread: onReady for status 0, onFailed with a
 * handshake error otherwise.
 */
package app.wifi;

import app.ble.protocol.response.HandshakeRsp;
import app.device.status.WifiConnectError;
import app.ota.push.Logger;
import app.util.AppUtils;

public class HandshakeCallback implements DataCallback {

    public final BleStateMonitor wifi;

    public HandshakeCallback(BleStateMonitor wifi) {
        this.wifi = wifi;
    }

    @Override
    public void onData(byte[] data) {
        wifi.handler.removeMessages(1);
        HandshakeRsp rsp = null;
        try {
            rsp = new HandshakeRsp(data);
        } catch (Exception e) {
            // A parse failure leaves rsp null, which falls to the failure branch.
            Logger.error("WifiAgentImpl", e, "HandshakeReq");
        }
        if (rsp != null && rsp.status == 0) {//握手成功
            // isConnected needs this flag as well as an open socket.
            wifi.handshakeOk = true;
            if (wifi.listener != null) {
                AppUtils.executeOnNamedThread(new Runnable() {
                    @Override
                    public void run() {
                        wifi.listener.onReady();
                    }
                }, "handshake_success");
            }
        } else {//握手失败
            wifi.handshakeOk = false;
            if (wifi.listener != null) {
                AppUtils.executeOnNamedThread(new Runnable() {
                    @Override
                    public void run() {
                        wifi.listener.onFailed(WifiConnectError.CONNECT_WIFI_FAILED_HANDSHAKE_FAIL);
                    }
                }, "handshake_fail");
            }
        }
    }
}

/*
 * Answers the pen's heartbeat (command 3). It records the battery state, notifies the listener
 * only when charging, level or voltage changed, and queues a pong every time.
 */
package app.wifi;

import app.ble.model.PendingWrite;
import app.ble.request.PingReq;
import app.ble.protocol.response.HeartbeatPing;
import app.util.AppUtils;

public class PingTask implements Runnable {
    public final WebSocketManager manager;
    public final HeartbeatPing ping;

    public PingTask(WebSocketManager manager, HeartbeatPing ping) {
        this.manager = manager;
        this.ping = ping;
    }

    @Override
    public void run() {
        BleStateMonitor wifi = (BleStateMonitor) manager.receiver;
        wifi.logInfo("clientPing:" + ping);
        boolean charging = ping.charging;
        int level = ping.batteryLevel;
        int voltage = ping.batteryVoltage;
        // Comparing before writing keeps repeated identical pings from firing onBatteryInfo.
        if (wifi.charging != charging || wifi.batteryLevel != level || wifi.batteryVoltage != voltage) {
            wifi.charging = charging;
            wifi.batteryLevel = level;
            wifi.batteryVoltage = voltage;
            if (wifi.listener != null) {
                AppUtils.executeOnNamedThread(new BatteryUpdateTask(wifi), "batteryInfoUpdate");
            }
        }
        wifi.logInfo("send HeartbeatPong");
        byte[] data = new PingReq().pack();
        // Handle -1 matches no command, and with a null callback sendRequest never adds the pong
        // to the awaited replies.
        int[] handles = {-1};
        PendingWrite pong = new PendingWrite(handles, data, true, null);
        wifi.manager.requestQueue.add(pong);
    }
}

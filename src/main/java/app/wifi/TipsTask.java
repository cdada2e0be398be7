/*
 * Handles the pen's tips packet (command 5) by starting another named thread for the listener
 * call, and does nothing when no listener is set.
 */
package app.wifi;

import app.ble.protocol.response.TipsRsp;
import app.util.AppUtils;

public class TipsTask implements Runnable {
    public final WebSocketManager manager;
    public final TipsRsp tips;

    public TipsTask(WebSocketManager manager, TipsRsp tips) {
        this.manager = manager;
        this.tips = tips;
    }

    @Override
    public void run() {
        BleStateMonitor wifi = (BleStateMonitor) manager.receiver;
        if (wifi.listener != null) {
            AppUtils.executeOnNamedThread(new TipsNotifyTask(wifi, tips), "clientTips");
        }
    }
}

/*
 * Runnable that passes the pen's tips to the listener's onTips; TipsTask checks the listener
 * first.
 */
package app.wifi;

import app.ble.protocol.response.TipsRsp;

public class TipsNotifyTask implements Runnable {
    public final BleStateMonitor wifi;
    public final TipsRsp tips;

    public TipsNotifyTask(BleStateMonitor wifi, TipsRsp tips) {
        this.wifi = wifi;
        this.tips = tips;
    }

    @Override
    public void run() {
        wifi.listener.onTips(tips);
    }
}

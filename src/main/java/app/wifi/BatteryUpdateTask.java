/*
 * Hands the monitor's cached battery state to its listener. PingTask runs it only after updating
 * those fields.
 */
package app.wifi;

public class BatteryUpdateTask implements Runnable {
    public final BleStateMonitor wifi;

    public BatteryUpdateTask(BleStateMonitor wifi) {
        this.wifi = wifi;
    }

    @Override
    public void run() {
        wifi.listener.onBatteryInfo(wifi.charging, wifi.batteryLevel, wifi.batteryVoltage);
    }
}

/*
 * Runnable that calls the listener's onReset; the listener must be set.
 */
package app.wifi;

public class ResetTask implements Runnable {
    public final BleStateMonitor wifi;

    public ResetTask(BleStateMonitor wifi) {
        this.wifi = wifi;
    }

    @Override
    public void run() {
        wifi.listener.onReset();
    }
}

/*
 * Runnable that calls the listener's onClosed; the listener must be set.
 */
package app.wifi;

public class ClosedTask implements Runnable {
    public final BleStateMonitor wifi;

    public ClosedTask(BleStateMonitor wifi) {
        this.wifi = wifi;
    }

    @Override
    public void run() {
        wifi.listener.onClosed();
    }
}

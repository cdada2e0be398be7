/*
 * Runnable that repeats connectWifi with the port, ids, SSID, password and timeout kept by the
 * connect task behind its retry callback, passing true for the flag.
 */
package app.wifi;

public class DeferredCallTask implements Runnable {
    public final BleStateMonitor.ConnectTask.StateCallback.RetryCallback source;

    public DeferredCallTask(BleStateMonitor.ConnectTask.StateCallback.RetryCallback source) {
        this.source = source;
    }

    @Override
    public void run() {
        BleStateMonitor.ConnectTask it = source.owner.owner;
        it.wifi.connectWifi(it.port, it.userId, it.ssid, it.userKey, true,
                it.password, it.timeout);
    }
}

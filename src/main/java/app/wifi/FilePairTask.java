/*
 * Runnable that passes two WifiState values to the listener's onFileDiff; the listener must be
 * non-null.
 */
package app.wifi;

import app.ble.callback.WifiState;

public class FilePairTask implements Runnable {
    public final BleStateMonitor wifi;
    public final WifiState fileA;
    public final WifiState fileB;

    public FilePairTask(BleStateMonitor wifi, WifiState fileA, WifiState fileB) {
        this.wifi = wifi;
        this.fileA = fileA;
        this.fileB = fileB;
    }

    @Override
    public void run() {
        wifi.listener.onFileDiff(fileA, fileB);
    }
}

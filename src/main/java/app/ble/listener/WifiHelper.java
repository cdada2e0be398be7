package app.ble.listener;

/**
 * The WiFi agent as TntAgent hands it out (app.wifi.BleStateMonitor).
 */
public interface WifiHelper {
}

/*
 * Empty interface with no methods, so any class can implement it without adding members.
 */
package app.ble.listener;

public interface BleListener {
}

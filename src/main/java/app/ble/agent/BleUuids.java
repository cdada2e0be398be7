/*
 * Holds fixed UUIDs for the agent's service and characteristics. The battery service and
 * battery-level pair addresses the read that BatteryNotifyCallback queues. Interface fields are
 * implicitly public, static and final.
 */
package app.ble.agent;

import java.util.UUID;

public interface BleUuids {
    UUID serviceUuid = UUID.fromString("00001910-0000-1000-8000-00805f9b34fb");
    UUID writeCharUuid = UUID.fromString("00002BB0-0000-1000-8000-00805f9b34fb");
    UUID notifyCharUuid = UUID.fromString("00002BB1-0000-1000-8000-00805f9b34fb");
    UUID batteryServiceUuid = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    UUID batteryLevelCharUuid = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    UUID notifyDescriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}

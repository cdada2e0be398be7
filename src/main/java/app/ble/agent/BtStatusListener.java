/*
 * Receives connection, battery, RSSI, notification, MTU and scan events from BluetoothLeOperation,
 * updates shared state on the BleAgent2 it wraps, and forwards each event to agent.listener by
 * running a small task on a freshly named thread. A connect starts the notification handshake, and
 * a failed send is reported as a handshake connect failure. The shutdown states drop pending
 * handler message 1, cancel a running OTA push and reset the agent. If neither disconnecting nor
 * closed is set and a device is known, a connect failure is reported instead of the state. Every
 * forward is skipped while agent.listener is null.
 */
package app.ble.agent;

import android.bluetooth.BluetoothGattDescriptor;

import app.ble.callback.ConnectionState;
import app.ble.model.PendingRequest;
import app.ble.protocol.sync.AppFotaPushRsp;
import app.ble.protocol.sync.GetStateRsp;
import app.ble.protocol.sync.RecordStartRsp;
import app.ble.protocol.sync.RecordStopRsp;
import app.ble.protocol.sync.StatusRsp;
import app.ble.protocol.sync.StorageRsp;
import app.device.status.BleConnectError;
import app.ota.push.Logger;
import app.ota.push.OtaPushHelper;
import app.util.AppUtils;
import com.torsatec.penblesdk.entity.BleDevice;

public class BtStatusListener implements BluetoothLeOperation.StateListener {
    public final BleAgent2 agent;

    public BtStatusListener(BleAgent2 agent) {
        this.agent = agent;
    }

    @Override
    public void onStateChanged(ConnectionState state) {
        switch (state) {
            case CONNECTED:
                BleDevice device = agent.device;
                // Devices reporting version 5 or higher take the newer notification path; older
                // devices and a null device fall back to enabling the battery-level characteristic
                // through a descriptor write.
                if (device != null && device.version >= 5) {
                    agent.log("New Battery Service");
                    boolean sent = agent.operation.enableNotifications(
                            new SetDataNotifyCallback(agent));
                    // The failure goes to the agent as a handshake send failure rather than to the
                    // listener directly.
                    if (!sent) {
                        Logger.warn("BleAgentImpl", "setDataNotify:fail");
                        agent.handleConnectFailure(BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                    }
                } else {
                    // 通过写描述符开启电量特征通知
                    BluetoothLeOperation operation = agent.operation;
                    BatteryNotifyCallback callback = new BatteryNotifyCallback(agent);
                    PendingRequest request = new PendingRequest(PendingRequest.RequestType.DescriptorWrite,
                            BleUuids.batteryServiceUuid, BleUuids.batteryLevelCharUuid, true, callback, null);
                    // The request is stamped and queued before the local notification flag is set.
                    request.timestamp = System.currentTimeMillis();
                    boolean added = operation.writeQueue.add(request);
                    BluetoothGattDescriptor descriptor = operation.setNotificationEnabled(
                            request.serviceUuid, request.characteristicUuid, true);
                    // All three must hold; a null descriptor short-circuits before
                    // setCharacteristicNotification is called, while a queue rejection is only
                    // seen after it has run.
                    boolean sent = descriptor != null
                            && operation.gatt.setCharacteristicNotification(descriptor.getCharacteristic(), true)
                            && added;
                    if (!sent) {
                        Logger.warn("BleAgentImpl", "setBatteryLevelNotify:fail");
                        agent.handleConnectFailure(BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                    }
                }
                // CONNECTED returns here, so this method posts no BtStatusChangeTask for it.
                return;
            case TURNING_OFF:
            case OFF:
            case DISCONNECTED:
                // Any pending message 1 is removed from the agent handler for all three shutdown
                // states before the agent is reset.
                agent.handler.removeMessages(1);
                if (agent.isOtaPushing()) {
                    OtaPushHelper.getInstance().cancel();
                }
                // Disconnecting or closed resets and still reports the state below. With a known
                // device and neither flag set, it resets and reports a connect failure instead,
                // then returns early. With no device and neither flag, nothing is reset and only
                // the state is reported.
                if (agent.disconnecting || agent.closed) {
                    agent.reset();
                } else if (agent.device != null) {
                    agent.reset();
                    if (agent.listener != null) {
                        AppUtils.executeOnNamedThread(new ConnectFailTask(this), "bleConnectFail");
                    }
                    return;
                }
                break;
        }
        // Reached for every state except CONNECTED and the early-return drop case.
        if (agent.listener != null) {
            AppUtils.executeOnNamedThread(new BtStatusChangeTask(this, state), "btStatusChange");
        }
    }

    @Override
    public void onBatteryLevelUpdate(int value) {
        // Stored on the agent synchronously, so the latest level is kept even when no listener is
        // set.
        agent.batteryLevel = value;
        if (agent.listener != null) {
            AppUtils.executeOnNamedThread(() -> agent.listener.setBatteryLevel(value), "batteryLevelUpdate");
        }
    }

    @Override
    public void onRssiChanged(int value) {
        if (agent.listener != null) {
            AppUtils.executeOnNamedThread(new RssiChangeTask(this, value), "rssiChange");
        }
    }

    /** Packets the pen sends unasked: 3 state, 6 storage, 10 WiFi mode, 20/23 record start/stop, 50 OTA. */
    @Override
    public void onNotifyMessageArrived(int cmd, byte[] data) {
        // Without a listener the packet is dropped unparsed, so agent.state is not updated for
        // command 3 either.
        if (agent.listener == null) {
            return;
        }
        try {
            switch (cmd) {
                case 3:
                    // Cached on the agent before the task starts, so agent.state already holds the
                    // newest report when the listener runs.
                    agent.state = new GetStateRsp(data);
                    AppUtils.executeOnNamedThread(new DeviceStatusRspTask(this, agent.state), "deviceStatusRsp");
                    break;
                case 6:
                    AppUtils.executeOnNamedThread(new StorageRspTask(this, new StorageRsp(data)), "deviceStorageRsp");
                    break;
                case 10:
                    AppUtils.executeOnNamedThread(new WifiModeSwitchTask(this, new StatusRsp(data)), "deviceSwitchWifiMode");
                    break;
                case 20:
                    AppUtils.executeOnNamedThread(new RecordStartTask(this, new RecordStartRsp(data)), "deviceOpRecordStart");
                    break;
                case 23:
                    AppUtils.executeOnNamedThread(new RecordStopTask(this, new RecordStopRsp(data)), "deviceOpRecordStop");
                    break;
                case 50:
                    AppFotaPushRsp fota = new AppFotaPushRsp(data);
                    // After a new image the pen reports the version it runs now.
                    if (fota.status == 0 && !fota.versionName.isEmpty() && agent.device != null) {
                        // Only a success status with a non-empty version name overwrites typeCode;
                        // status 0 with an empty name leaves it unchanged.
                        agent.device.typeCode = fota.versionName;
                    }
                    AppUtils.executeOnNamedThread(new DeviceFotaResultTask(this, fota), "deviceFotaResult");
                    break;
                default:
                    Logger.warn("BleAgentImpl", "unhandled notify:" + cmd);
            }
        } catch (Exception e) {
            // A packet that fails to parse is logged with its command, and no task is started for
            // it.
            Logger.warn("BleAgentImpl", e, "notify:" + cmd);
        }
    }

    @Override
    public void intervalDisconnectCallback() {
        if (agent.listener != null) {
            AppUtils.executeOnNamedThread(new SendMoreFailTask(this), "sendMoreFailDisconnect");
        }
    }

    @Override
    public void onMtuChanged(int mtu, int status) {
        if (agent.listener != null) {
            AppUtils.executeOnNamedThread(new MtuChangeTask(this, mtu, status), "mtuChange");
        }
    }

    @Override
    public void onScanFailed(int code) {
        if (agent.listener != null) {
            AppUtils.executeOnNamedThread(new ScanFailedTask(this, code), "scanFail");
        }
    }

    @Override
    public void onBaleDeviceScanned(BleDevice device) {
        if (agent.listener != null) {
            AppUtils.executeOnNamedThread(new ScanDeviceTask(this, device), "scanBaleDeviceReceiver");
        }
    }
}

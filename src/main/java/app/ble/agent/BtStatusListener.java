package app.ble.agent;

import android.bluetooth.BluetoothGattDescriptor;

import app.ble.callback.ConnectionState;
import app.ble.model.PendingRequest;
import app.device.status.BleConnectError;
import app.ota.push.Logger;
import app.ota.push.OtaPushHelper;
import app.util.AppUtils;
import com.torsatec.penblesdk.entity.BleDevice;

/**
 * On connect this starts the notification handshake. On link loss it tears down agent state, then
 * reports the outcome to the listener.
 */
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
                // Devices at version 5 or later switch on data notify through setDataNotify. Older
                // ones enable battery-level notify by writing the descriptor.
                if (device != null && device.version >= 5) {
                    agent.log("New Battery Service");
                    boolean sent = agent.operation.setDataNotify(
                            new SetDataNotifyCallback(agent));
                    // If a handshake command cannot be sent, the whole connection is failed.
                    if (!sent) {
                        Logger.warn("BleAgentImpl", "setDataNotify:fail");
                        agent.onConnectError(BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                    }
                } else {
                    // 通过写描述符开启电量特征通知
                    BluetoothLeOperation operation = agent.operation;
                    BatteryNotifyCallback callback = new BatteryNotifyCallback(agent);
                    PendingRequest request = new PendingRequest(PendingRequest.Type.DescriptorWrite,
                            GattUuids.batteryServiceUuid, GattUuids.batteryLevelUuid, true, callback, null);
                    request.createTime = System.currentTimeMillis();
                    boolean added = operation.requestQueue.add(request);
                    BluetoothGattDescriptor descriptor = operation.getDescriptor(
                            request.serviceUuid, request.characteristicUuid, true);
                    // This succeeds only if the descriptor exists, local notification was switched
                    // on, and the request was queued.
                    boolean sent = descriptor != null
                            && operation.gatt.setCharacteristicNotification(descriptor.getCharacteristic(), true)
                            && added;
                    if (!sent) {
                        Logger.warn("BleAgentImpl", "setBatteryLevelNotify:fail");
                        agent.onConnectError(BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                    }
                }
                // Returns here, so CONNECTED is never forwarded to handleBtState by this method.
                return;
            case TURNING_OFF:
            case OFF:
            case DISCONNECTED:
                // Drops pending message 1 so it cannot fire after the link is gone.
                agent.handler.removeMessages(1);
                // An OTA push cannot continue without the link, so it is cancelled.
                if (agent.isOtaPushing()) {
                    OtaPushHelper.getInstance().cancel();
                }
                // A requested disconnect or a closed agent resets, then is reported as an ordinary
                // state change.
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
        if (agent.listener != null) {
            AppUtils.executeOnNamedThread(new BtStatusChangeTask(this, state), "btStatusChange");
        }
    }
}

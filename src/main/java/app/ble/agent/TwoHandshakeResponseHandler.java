/*
 * Handles the reply to the second handshake; a parse failure ends the connection. Unlike the first
 * handshake, device fields are copied into the agent and TntAgent only on status 0, and authorized
 * is not touched here. On status 0 it marks the agent ready, resets retryCount and starts the
 * battery read.
 */
package app.ble.agent;

import app.device.status.BleConnectError;
import app.device.status.TntAgent;
import app.ble.protocol.sync.DeviceInfoRsp;
import app.ota.push.Logger;
import app.log.LogBuilder;

public class TwoHandshakeResponseHandler implements ByteResponseListener {
    public final BleAgent2 agent;

    public TwoHandshakeResponseHandler(BleAgent2 agent) {
        this.agent = agent;
    }

    @Override
    public void onBytes(byte[] data) {
        DeviceInfoRsp deviceInfoRsp;
        try {
            deviceInfoRsp = new DeviceInfoRsp(data);

        } catch (Exception e) {
            Logger.error("BleAgentImpl", e);
            agent.handleConnectFailure(BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
            return;
        }
        agent.log(LogBuilder.start("twoHandshakeRsp: ").append(deviceInfoRsp.toString()).toString());
        // Status values map as in the first handshake. Status 2 and status 3 get their own errors,
        // and status 1 or any unlisted value gets the generic failure.
        switch (deviceInfoRsp.status) {
            case 0:
                agent.portVersion = deviceInfoRsp.portVersion;
                agent.audioChannel = deviceInfoRsp.audioChannel;
                agent.supportWifi = deviceInfoRsp.supportWifi;
                agent.noNsAgc = deviceInfoRsp.noNsAgc;
                agent.log(LogBuilder.start("audioChannel:").append(agent.audioChannel).toString());
                agent.log(LogBuilder.start("supportWifi:").append(agent.supportWifi).toString());
                agent.log(LogBuilder.start("noNsAgc:").append(agent.noNsAgc).toString());
                TntAgent.mode = agent.audioChannel;
                TntAgent.enabled = agent.noNsAgc;
                agent.ready = true;
                // The counter must be cleared before sendBatteryRead. BatteryLevelCallback and
                // BatteryRetryCallback increment this shared value and fail once it passes 3.
                agent.retryCount = 0;
                BleAgent2.sendBatteryRead(agent);
                break;
            case 1:
                agent.handleConnectFailure(BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
                break;
            case 2: //设备录音中
                agent.handleConnectFailure(BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_FAIL_DEVICE_RECORDING);
                break;
            case 3: //用户拒绝
                agent.handleConnectFailure(BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_FAIL_USER_REFUSE);
                break;
            default:
                agent.handleConnectFailure(BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
        }
    }
}

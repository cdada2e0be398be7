/*
 * Routes replies to the first handshake. It reads a response id and, for response 1, a command id
 * with TntBleCommUtils.readInt. Command 1 carries device info: its fields are copied into the
 * agent and into the static TntAgent settings, then status 0 starts battery-level notification and
 * other statuses fail the connection with a matching error. Command 2 carries an ssn, which is
 * stored; if CustomerChecker allows, a second handshake frame is then queued, with
 * TwoHandshakeResponseHandler waiting for its reply.
 */
package app.ble.agent;

import app.ble.callback.DataCallback;
import app.ble.callback.ToggleCallback;
import app.ble.command.SetDeviceNameCommand;
import app.ble.protocol.sync.DeviceInfoRsp;
import app.ble.protocol.sync.GetSsnRsp;
import app.ble.protocol.sync.Response;
import app.device.status.BleConnectError;
import app.device.status.TntAgent;
import app.ota.push.CustomerChecker;
import app.ota.push.Logger;
import app.log.LogBuilder;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

public class HandshakeResponseHandler implements ByteResponseListener {
    public final BleAgent2 agent;

    public HandshakeResponseHandler(BleAgent2 agent) {
        this.agent = agent;
    }

    @Override
    public void onBytes(byte[] data) {
        int responseId = (int) TntBleCommUtils.getInstance().readInt(8, data, 0);
        // Only response id 1 is handled. Any other id is dropped with no log and no failure.
        if (responseId == 1) {
            // callback type 1: first handshake response, 2: ssn response
            int cmdId = (int) TntBleCommUtils.getInstance().readInt(16, data, 1);
            if (cmdId == 2) {
                handleSetDataNotifyResponse(data);
            } else if (cmdId == 1) {
                handleHandshakeResponse(data);
            } else {
                // An unknown command id inside a response-1 frame fails the whole handshake.
                Logger.warn("BleAgentImpl", LogBuilder.concat("HandShakeReq:fail-callbackType:", cmdId));
                agent.handleConnectFailure(BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
            }

        }
    }

    private void handleSetDataNotifyResponse(byte[] data) {
        // Message 1 is cleared from agent.handler before parsing, so it is removed even when the
        // frame then fails to parse.
        agent.handler.removeMessages(1);
        GetSsnRsp getSsnRsp;
        // If parsing throws, the connection fails and setSsn is never reached.
        try {
            getSsnRsp = new GetSsnRsp(data);
        } catch (Exception e) {
            Logger.error("BleAgentImpl", e, "GetSsnRsp:fail");
            agent.handleConnectFailure(BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
            return;
        }
        Logger.info("BleAgentImpl", "getSsnRsp:" + getSsnRsp);
        BleAgent2.setSsn(agent, getSsnRsp.ssn);
        agent.log("twoHandshake");
        // When CustomerChecker refuses, the ssn stays stored but the handshake stops here and no
        // failure is reported.
        if (!CustomerChecker.getInstance().isAllowed()) {
            return;
        }
        // Queues the second handshake request and routes reply 1 to TwoHandshakeResponseHandler. An
        // empty frame (the name did not fit) or a false return means the request was never queued.
        byte[] frame = new SetDeviceNameCommand(0, 1, agent.deviceName, agent.device.version).encode();
        if (frame.length == 0 || !agent.operation.enqueueWrite(
                new int[]{1},
                frame,
                new HandshakeWriteCallback(agent), new TwoHandshakeResponseHandler(agent))) {
            Logger.warn("BleAgentImpl", "HandShakeReq:two--sendFail");
            agent.handleConnectFailure(BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
        }
    }

    private void handleHandshakeResponse(byte[] data) {
        DeviceInfoRsp deviceInfoRsp;
        try {
            deviceInfoRsp = new DeviceInfoRsp(data);
        } catch (Exception e) {
            Logger.error("BleAgentImpl", e);
            agent.handleConnectFailure(BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_FAIL);
            return;
        }
        // These fields, and authorized and ready below, are set before the status switch. They are
        // already assigned when a nonzero status leads to handleConnectFailure.
        agent.portVersion = deviceInfoRsp.portVersion;
        agent.audioChannel = deviceInfoRsp.audioChannel;
        agent.supportWifi = deviceInfoRsp.supportWifi;
        agent.noNsAgc = deviceInfoRsp.noNsAgc;
        agent.log(LogBuilder.start("audioChannel:").append(agent.audioChannel).toString());
        agent.log(LogBuilder.start("supportWifi:").append(agent.supportWifi).toString());
        agent.log(LogBuilder.start("noNsAgc:").append(agent.noNsAgc).toString());
        // TntAgent.mode and TntAgent.enabled are static, so the values from this device apply to
        // every user of TntAgent.
        TntAgent.mode = agent.audioChannel;
        TntAgent.enabled = agent.noNsAgc;
        agent.authorized = true;
        agent.ready = true;
        agent.log(LogBuilder.start("old HandShakeRsp: ").append(deviceInfoRsp.toString()).toString());
        // Status 0 goes on with the connection. Status 2 and status 3 map to their own errors.
        // Status 1 and any unlisted value give the generic handshake failure.
        switch (deviceInfoRsp.status) {
            case 0:
                // Takes two callbacks. The toggle fails the connection through failConnect if
                // enabling reports false. The data callback reads its reply as GetSsnRsp and
                // stores the ssn; if allowed, it then resets retryCount to 0 and starts the
                // battery read, so the three-resend budget starts fresh.
                agent.setBatteryLevelNotify(new ToggleCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (!success) {
                            BleAgent2.failConnect(agent, BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                        }
                    }
                }, new DataCallback() {
                    @Override
                    public void onData(Response data) {
                        GetSsnRsp ssnRsp = (GetSsnRsp) data;
                        BleAgent2.setSsn(agent, ssnRsp.ssn);
                        if (CustomerChecker.getInstance().isAllowed()) {
                            agent.retryCount = 0;
                            BleAgent2.sendBatteryRead(agent);
                        }
                    }
                });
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

package app.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Looper;

import app.ble.callback.ResultCallback;
import app.ble.listener.WifiHelper;
import app.ble.model.PendingWrite;
import app.ble.request.FileSyncReq;
import app.ble.request.FileSyncStopReq;
import app.ble.request.SpeedTestReq;
import app.ble.protocol.response.BaseRspPkg;
import app.ble.protocol.response.FileSyncContentRsp;
import app.ble.protocol.response.FileSyncStatusRsp;
import app.ble.protocol.response.FileSyncStopRsp;
import app.ble.protocol.response.HeartbeatPing;
import app.ble.protocol.response.SayHelloRsp;
import app.ble.protocol.response.SpeedTestRsp;
import app.ble.protocol.response.TipsRsp;
import app.ble.protocol.response.UniversalErrRsp;
import app.ble.protocol.response.WifiCloseRsp;
import app.device.status.WifiConnectError;
import app.ota.push.Logger;
import app.util.AppUtils;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.util.ArrayList;

/**
 * The WiFi agent ("WifiAgentImpl"): joins the pen's access point through wifiConnector, serves the
 * pen's WebSocket client through manager (port 8081) and dispatches the pen's packets
 * (u24 length, u8 version, u16 cmd, u16 JSON length, JSON, data) to its tasks and pending replies.
 */
public class BleStateMonitor implements WifiHelper, WebSocketManager.Receiver, WifiConnector.StateListener {
    /** The packet version the phone writes; requests read it when created. */
    public static int protocolVersion = 1;
    public static String clientInfo;

    public Context context;
    public String appKey;
    public WifiListener listener;
    public WifiConnector wifiConnector;
    public WebSocketManager manager = new WebSocketManager();
    /** Message 1: connect or handshake timed out. */
    public Handler handler;
    public WifiInfo connectedWifiInfo;
    /** The pen's SN, which its hello must carry (as hex). */
    public String userId;
    /** The user's openId, sent back in the handshake. */
    public String userKey;
    public boolean handshakeOk;
    public boolean validating;
    public boolean connectRequested;
    public boolean charging;
    public int batteryLevel;
    public int batteryVoltage;

    public BleStateMonitor(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
        manager.receiver = this;
        wifiConnector = new WifiConnector(context);
        wifiConnector.listener = this;
        handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 1) {
                reportError(WifiConnectError.CONNECT_WIFI_FAILED_TIMEOUT);
            }
            return true;
        });
    }

    public boolean isConnected() {
        return handshakeOk && manager.isConnected();
    }

    public boolean isWifiConnecting() {
        return connectRequested;
    }

    public void logInfo(String msg) {
        Logger.info("WifiAgentImpl", msg);
    }

    public void logError(String msg) {
        Logger.error("WifiAgentImpl", msg);
    }

    public void reportError(WifiConnectError error) {
        handler.removeMessages(1);
        connectRequested = false;
        handshakeOk = false;
        if (listener != null) {
            AppUtils.executeOnNamedThread(() -> listener.onFailed(error), "wifiConnectFail");
        }
    }

    /** The phone left the pen's access point. */
    public void onWifiDisconnected() {
        manager.destroy();
        connectRequested = false;
        handshakeOk = false;
        if (listener != null) {
            AppUtils.executeOnNamedThread(() -> listener.onStart(), "wifiDisconnected");
        }
    }

    /** The pen's WebSocket closed. */
    public void handleClosed() {
        handshakeOk = false;
        if (listener != null) {
            AppUtils.executeOnNamedThread(() -> listener.onDisconnected(), "clientDisconnect");
        }
    }

    /** Starts (the pen then streams packSize-byte packets, 100) or stops the speed test. */
    public void setSpeedTest(boolean start, int packSize, ResultCallback callback) {
        manager.removeResponse(100);
        manager.requestQueue.add(new PendingWrite(new int[]{100}, new SpeedTestReq(start, packSize).pack(), true,
                start ? new SpeedTestCallback(callback) : null));
    }

    /** Stops the running file sync (15). */
    public void stopFileSync(long session, int scene, ResultCallback<BaseRspPkg> callback) {
        manager.requestQueue.add(new PendingWrite(new int[]{15}, new FileSyncStopReq(session, scene).pack(), true, data -> {
            FileSyncStopRsp rsp = null;
            try {
                rsp = new FileSyncStopRsp(data);
            } catch (Exception e) {
                Logger.error("WifiAgentImpl", e, "fileSyncStop Error");
            }
            callback.onResult(rsp);
        }));
    }

    /**
     * Syncs bytes start..end of a recording (12): an accepted request runs onStart, then each
     * content packet (13) passes its bytes to onData, and null after the last one.
     */
    public void sendCommand(long session, int scene, int start, int end, boolean resume, Runnable onStart,
                            DataCallback onData) {
        logInfo("fileSync session:" + session + " " + start + "-" + end + " resume:" + resume);
        manager.requestQueue.add(new PendingWrite(new int[]{12, 13}, new FileSyncReq(session, scene, start, end).pack(), true, data -> {
            try {
                if (TntBleCommUtils.getInstance().readInt(16, data, 4) == 12) {
                    FileSyncStatusRsp rsp = new FileSyncStatusRsp(data);
                    if (rsp.status == 0) {
                        onStart.run();
                    } else {
                        logError("fileSync refused:" + rsp);
                        manager.removeResponse(13);
                    }
                    return;
                }
                FileSyncContentRsp content = new FileSyncContentRsp(data);
                onData.onData(content.content);
                if (content.last == 1) {
                    manager.removeResponse(13);
                    onData.onData(null);
                }
            } catch (Exception e) {
                Logger.error("WifiAgentImpl", e, "fileSync Error");
                manager.removeResponse(13);
            }
        }));
    }

    /** A binary packet from the pen: its own messages go to their tasks, replies to the request that waits for them. */
    public void onReceive(byte[] data) {
        int cmd = (int) TntBleCommUtils.getInstance().readInt(16, data, 4);
        try {
            switch (cmd) {
                case 0:
                    AppUtils.executeOnNamedThread(new ErrorTask(manager, new UniversalErrRsp(data)), "clientUniversalErr");
                    return;
                case 2:
                    AppUtils.executeOnNamedThread(new HelloTask(manager, new SayHelloRsp(data)), "clientSayHello");
                    return;
                case 3:
                    AppUtils.executeOnNamedThread(new PingTask(manager, new HeartbeatPing(data)), "clientPing");
                    return;
                case 4:
                    AppUtils.executeOnNamedThread(new BtModeTask(manager, new WifiCloseRsp(data)), "deviceSwitchBtMode");
                    return;
                case 5:
                    AppUtils.executeOnNamedThread(new TipsTask(manager, new TipsRsp(data)), "clientTips");
                    return;
                default:
                    break;
            }
        } catch (Exception e) {
            Logger.error("WifiAgentImpl", e, "clientReceived:" + cmd);
            return;
        }
        for (PendingWrite pending : new ArrayList<>(manager.responses)) {
            if (manager.containsValue(pending.handles, cmd)) {
                // file list (11), file data (13) and speed test (100) come in several packets;
                // their callbacks remove them
                if (!manager.containsValue(pending.handles, 11) && !manager.containsValue(pending.handles, 13)
                        && !manager.containsValue(pending.handles, 100)) {
                    manager.responses.remove(pending);
                }
                pending.callback.onData(data);
                return;
            }
        }
        AppUtils.executeOnNamedThread(new ReceivedDataTask(manager, data), "clientReceived");
    }

    /**
     * Passes a parsed speed test result on; on a parse failure the error is logged and callback is
     * not called.
     */
    public static class SpeedTestCallback implements DataCallback {
        public final ResultCallback callback;

        public SpeedTestCallback(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onData(byte[] data) {
            SpeedTestRsp speedTest = null;
            try {
                speedTest = new SpeedTestRsp(data);
            } catch (Exception e) {
                Logger.error("WifiAgentImpl", e, "speedTest Error");

            }
            if (speedTest != null && callback != null) {
                callback.onResult(speedTest);
            }
        }
    }
}

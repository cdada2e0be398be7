package app.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Looper;

import app.ble.callback.ResultCallback;
import app.ble.listener.WifiHelper;
import app.ble.model.PendingWrite;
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
                // file list (11), file data (13) and speed test (100) come in several packets
                if (cmd != 11 && cmd != 13 && cmd != 100) {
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

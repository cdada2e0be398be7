package app.ble.agent;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.audio.stream.Stage;
import app.ble.callback.ConnectionState;
import app.ble.callback.DataCallback;
import app.ble.callback.ToggleCallback;
import app.ble.command.EncryptedPacket;
import app.ble.command.GetDeviceIdCommand;
import app.ble.command.GetStateCommand;
import app.ble.command.GetVersionCommand;
import app.ble.command.PingCommand;
import app.ble.command.SetRangeCommand;
import app.ble.command.SetRecordSettingCommand;
import app.ble.command.SetFlagCommand;
import app.ble.command.SetPeriodCommand;
import app.ble.command.SetTimeoutCommand;
import app.ble.command.SetValueCommand;
import app.ble.command.SyncTimeCommand;
import app.ble.listener.BleListener;
import app.ble.model.PendingRequest;
import app.ble.protocol.sync.CommonSettingsRsp;
import app.ble.protocol.sync.GetSsnRsp;
import app.ble.protocol.sync.GetStateRsp;
import app.ble.protocol.sync.RecordStopRsp;
import app.ble.protocol.sync.SyncFileHeadRsp;
import app.ble.protocol.sync.SyncFileTailRsp;
import app.ble.protocol.sync.SyncRecFileDelRsp;
import app.ble.protocol.sync.SyncRecFileStopRsp;
import app.ble.protocol.sync.StatusRsp;
import app.ble.protocol.sync.StorageRsp;
import app.device.status.BleConnectError;
import app.device.status.CommonSettingType;
import app.device.status.RecordMode;
import app.ota.push.BleFileParser;
import app.ota.push.Logger;
import app.ota.push.OtaPushHelper;
import app.pen.sdk.stream.output.SyncStreamOut;
import app.util.AppUtils;
import com.torsatec.penblesdk.entity.BleDevice;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * The BLE client ("BleAgentImpl"): scans, connects and runs the connect handshake over
 * BluetoothLeOperation, then sends the pen's commands. Link events come in through
 * BtStatusListener and go out to listener.
 * Handshake: notify on → customer check → 2 (new protocol: SSN, then 1) or 1 (old) → 9 battery
 * (3 retries) → 4 time → 61 statistics if the pen has any → CONNECTED.
 */
public class BleAgent2 implements BleListener {
    private static final String TAG = "BleAgentImpl";
    /** How long the pen may take to answer the handshake (the user may have to confirm on the pen). */
    public static final long HANDSHAKE_TIMEOUT = 30_000L;

    public Context context;
    public String appKey;
    public BleAgent listener;
    public BluetoothLeOperation operation;
    public final BtStatusListener stateListener;
    public final CommandSender commandSender = new CommandSender();
    public final Connection connection = new Connection();
    /** Message 1: the handshake timed out. */
    public Handler handler;

    public BleDevice device;
    /** The user's openId, sent in the handshake (padded to 16). */
    public String deviceName;
    public String ssn;
    public int portVersion;
    public int audioChannel;
    public boolean supportWifi;
    public boolean noNsAgc;
    public boolean authorized;
    public boolean ready;
    public boolean connected;
    public boolean validating;
    public boolean disconnecting;
    public boolean closed;
    public boolean charging;
    public int batteryLevel;
    public int retryCount;
    public long timeout;
    /** Date of the statistics record asked for last. */
    public long pendingCmd;
    /** Session of the last sync started, which a stop (30) names. */
    public long syncSession;
    /** The pen's last reported state (3). */
    public GetStateRsp state;
    public RecordStopRsp batteryCallback;
    public StatusRsp chargingRsp;

    public BleAgent2(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
        operation = BluetoothLeOperation.getInstance(context);
        stateListener = new BtStatusListener(this);
        operation.stateListener = stateListener;
        handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 1) {
                handleConnectFailure(BleConnectError.CONNECT_BLE_FAILED_TIMEOUT);
            }
            return true;
        });
    }

    /** The device whose connect attempt is running, and how many times it was tried. */
    public static class Connection {
        public BleDevice device;
        public int attempts;
    }

    /** Sends commands through the operation's queue. */
    public class CommandSender {
        public boolean sendCommand(int[] cmdIds, byte[] data, RawWriteCallback writeCallback,
                                   ByteResponseListener responseListener) {
            return operation.enqueueWrite(cmdIds, data, writeCallback, responseListener);
        }

        public boolean send(int[] cmdIds, byte[] data, RawWriteCallback writeCallback,
                            ByteResponseListener responseListener) {
            return sendCommand(cmdIds, data, writeCallback, responseListener);
        }

        /** Acknowledges a pen-initiated packet with its command id and no body. */
        public boolean send(int cmdId) {
            return operation.enqueueWrite(null, packet(cmdId, new byte[0]), null, null);
        }

        /** The first handshake request: asks for the SSN (2); old pens answer with 1. */
        public boolean send(BleDevice target) {
            log("handshake:" + target);
            return operation.enqueueWrite(new int[]{1, 2}, new GetVersionCommand().packHead(),
                    new ResultAdapter(success -> {
                        if (!success) {
                            handleConnectFailure(BleConnectError.CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL);
                        }
                    }), new HandshakeResponseHandler(BleAgent2.this));
        }
    }

    public void log(String message) {
        Logger.info(TAG, message);
    }

    public boolean isConnected() {
        return connected && operation.isConnected();
    }

    public boolean isBluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean isOtaPushing() {
        return OtaPushHelper.getInstance().isSending;
    }

    /** Starts or stops the LOW_LATENCY scan; results come back through BtStatusListener. */
    public boolean scan(boolean start) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        if (operation.scanner == null) {
            operation.scanner = adapter.getBluetoothLeScanner();
        }
        if (operation.scanner == null) {
            return false;
        }
        if (operation.scanCallback != null) {
            operation.scanner.stopScan(operation.scanCallback);
            operation.scanCallback = null;
        }
        if (start) {
            operation.scanCallback = operation.new ScanCallbackImpl();
            operation.scanner.startScan(null,
                    new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
                    operation.scanCallback);
        }
        return true;
    }

    /** Connects to a scanned pen for the user openId. */
    public void connect(BleDevice target, String openId) {
        if (connection.device == null || !target.address.equals(connection.device.address)) {
            connection.attempts = 0;
        }
        connection.attempts++;
        connection.device = target;
        device = target;
        deviceName = openId;
        disconnecting = false;
        closed = false;
        scan(false);
        operation.connect(target.address);
    }

    public void disconnect() {
        disconnecting = true;
        operation.disconnect();
    }

    public void close() {
        closed = true;
        boolean linked = operation.isConnected();
        scan(false);
        operation.close();
        reset();
        // The operation's gatt.close() unregisters the GATT callback (as on Android), so the
        // DISCONNECTED that its disconnect asks for never comes: the closed link is reported here.
        if (linked) {
            stateListener.onStateChanged(ConnectionState.DISCONNECTED);
        }
    }

    /** Forgets the link state of the last connection. */
    public void reset() {
        handler.removeMessages(1);
        connected = false;
        ready = false;
        authorized = false;
        validating = false;
        disconnecting = false;
        retryCount = 0;
        device = null;
        state = null;
    }

    public void handleConnectFailure(BleConnectError error) {
        Logger.warn(TAG, "connectFail:" + error);
        handler.removeMessages(1);
        boolean wasLinked = device != null;
        if (operation.isConnected()) {
            disconnect();
        }
        reset();
        if (wasLinked && listener != null) {
            listener.handleConnectFailure(error);
        }
    }

    /** Battery read (9) answered: the handshake goes on with the time sync (4). */
    public void onBatteryStatus() {
        if (listener != null) {
            listener.setBatteryLevel(batteryLevel);
            listener.setCharging(charging);
        }
        if (!commandSender.sendCommand(new int[]{4}, new SyncTimeCommand().encode(),
                new ResultAdapter(success -> {
                    if (!success) {
                        handleConnectFailure(BleConnectError.CONNECT_BLE_FAILED_SYNC_TIME_FAIL);
                    }
                }),
                new StatisticsSyncHandler(this, data -> {
                    if (data == null) {
                        handleConnectFailure(BleConnectError.CONNECT_BLE_FAILED_SYNC_TIME_FAIL);
                        return;
                    }
                    connected = true;
                    AppUtils.executeOnNamedThread(new SyncTimeTask(stateListener), "btStatusChange");
                }))) {
            handleConnectFailure(BleConnectError.CONNECT_BLE_FAILED_SYNC_TIME_FAIL);
        }
    }

    /** Old protocol: battery notify on, then the SSN (2) is read. */
    public void setBatteryLevelNotify(ToggleCallback callback, DataCallback ssnCallback) {
        PendingRequest request = new PendingRequest(PendingRequest.RequestType.DescriptorWrite,
                BleUuids.batteryServiceUuid, BleUuids.batteryLevelCharUuid, true,
                new ResultAdapter(success -> {
                    if (!success) {
                        callback.onResult(false);
                        return;
                    }
                    if (!commandSender.sendCommand(new int[]{2}, new GetVersionCommand().packHead(),
                            new ResultAdapter(callback), bytes -> {
                                GetSsnRsp rsp = null;
                                try {
                                    rsp = new GetSsnRsp(bytes);
                                } catch (Exception e) {
                                    Logger.error(TAG, e);
                                }
                                if (rsp == null) {
                                    callback.onResult(false);
                                } else {
                                    ssnCallback.onData(rsp);
                                }
                            })) {
                        callback.onResult(false);
                    }
                }), null);
        request.timestamp = System.currentTimeMillis();
        if (operation.setNotificationEnabled(request.serviceUuid, request.characteristicUuid, true) == null
                || !operation.writeQueue.add(request)) {
            callback.onResult(false);
        }
    }

    /** Connection state as the screens show it: CONNECTED only once the handshake is done. */
    public ConnectionState getConnectionState() {
        if (isConnected()) {
            return ConnectionState.CONNECTED;
        }
        ConnectionState state = ConnectionState.fromCode(operation.connectionState);
        return state == ConnectionState.CONNECTED ? ConnectionState.CONNECTING : state;
    }

    /** The pen is in U-disk mode (state 3 usb flag): it can't sync then. */
    public boolean isUsbState() {
        return state != null && state.usbState;
    }

    public boolean queryState(ToggleCallback callback, DataCallback dataCallback) {
        return commandSender.sendCommand(new int[]{3}, new GetStateCommand().packHead(), new ResultAdapter(callback),
                bytes -> {
                    GetStateRsp rsp = (GetStateRsp) parse(() -> new GetStateRsp(bytes));
                    if (rsp != null) {
                        state = rsp;
                    }
                    dataCallback.onData(rsp);
                });
    }

    public boolean queryStorage(ToggleCallback callback, DataCallback dataCallback) {
        return commandSender.sendCommand(new int[]{6}, new GetDeviceIdCommand().packHead(), new ResultAdapter(callback),
                bytes -> dataCallback.onData(parse(() -> new StorageRsp(bytes))));
    }

    /** Reads (READ) or sets (SETTING) one pen setting (8). */
    public boolean sendSetting(RecordMode mode, CommonSettingType type, long value, ToggleCallback callback,
                               DataCallback dataCallback) {
        return commandSender.sendCommand(new int[]{8}, new SetRecordSettingCommand(mode, type, value).encode(),
                new ResultAdapter(callback), bytes -> dataCallback.onData(parse(() -> new CommonSettingsRsp(bytes))));
    }

    /** Lists the pen's recordings from start on (26); dataCallback gets the whole GetRecSessionsRsp, or null. */
    public boolean queryFileList(long start, ToggleCallback callback, DataCallback dataCallback) {
        BleFileParser parser = BleFileParser.getInstance();
        parser.expectedUid = (System.currentTimeMillis() / 1000) & 0xFFFFFFFFL;
        parser.fileList = null;
        parser.fileVersion = portVersion;
        return commandSender.sendCommand(new int[]{26}, new SetRangeCommand(parser.expectedUid, start, false).encode(),
                new ResultAdapter(callback), new ResponseGuard(this, parser, dataCallback));
    }

    /** Head [01][u16 cmd] and body, for commands without an encoder of their own. */
    private static byte[] packet(int cmdId, byte[] body) {
        byte[] head = new byte[3];
        TntBleCommUtils.getInstance().packInt16(head, TntBleCommUtils.getInstance().packInt8(head, 0, 1), cmdId);
        byte[] out = new byte[head.length + body.length];
        System.arraycopy(head, 0, out, 0, head.length);
        System.arraycopy(body, 0, out, head.length, body.length);
        return out;
    }

    /**
     * Syncs bytes start..end of a recording (28): the head starts the stream, kind-2 frames carry
     * the data to out, the tail (29, with the file's CRC) ends it.
     */
    public boolean startBleSyncStream(long session, long start, long end, ToggleCallback callback,
                                      Runnable onStart, DataCallback onEnd, SyncStreamOut out) {
        syncSession = session;
        return commandSender.sendCommand(new int[]{28, 29}, new SetPeriodCommand(session, start, end).encode(),
                new ResultAdapter(callback), bytes -> {
                    if (bytes[0] == 2) {
                        out.onBytes(bytes);
                        return;
                    }
                    int cmd = (int) TntBleCommUtils.getInstance().readInt(16, bytes, 1);
                    if (cmd == 28) {
                        SyncFileHeadRsp head = (SyncFileHeadRsp) parse(() -> new SyncFileHeadRsp(bytes));
                        if (head != null && head.status == 0) {
                            onStart.run();
                        } else {
                            operation.removeResponse(28);
                            operation.removeResponse(29);
                            out.onError();
                        }
                    } else if (cmd == 29) {
                        operation.removeResponse(28);
                        onEnd.onData(parse(() -> new SyncFileTailRsp(bytes)));
                    }
                });
    }

    /** Reads the pen's SSN (2), which binding sends to the server. */
    public boolean connectDevice(ToggleCallback callback, DataCallback dataCallback) {
        return commandSender.sendCommand(new int[]{2}, new GetVersionCommand().packHead(), new ResultAdapter(callback),
                bytes -> dataCallback.onData(parse(() -> new GetSsnRsp(bytes))));
    }

    /** Tells the pen its binding state (5); the write result goes to callback. */
    public boolean setBindState(boolean bound, ToggleCallback callback) {
        return commandSender.sendCommand(new int[]{5}, new SetFlagCommand(bound).encode(), new ResultAdapter(callback), null);
    }

    /** Speed test (101): the pen streams kind-4 frames of pkgSize bytes to stage (null stops it). */
    public boolean startSpeedTest(int pkgSize, ToggleCallback callback, Stage<byte[]> stage) {
        return commandSender.sendCommand(new int[]{101}, new SetValueCommand(pkgSize).encode(), new ResultAdapter(callback),
                new NotifyPacketParser(stage));
    }

    /** Stops a running sync (30). */
    public boolean stopFileSync(ToggleCallback callback, DataCallback stopCallback) {
        operation.removeResponse(28);
        operation.removeResponse(29);
        return commandSender.sendCommand(new int[]{30}, new SetTimeoutCommand(syncSession).encode(), new ResultAdapter(callback),
                bytes -> stopCallback.onData(parse(() -> new SyncRecFileStopRsp(bytes))));
    }

    /** Deletes one recording on the pen (31). */
    public boolean deleteRecordFile(long session, ToggleCallback callback, DataCallback deleteCallback) {
        return commandSender.sendCommand(new int[]{31}, packet(31, TntBleCommUtils.getInstance().longToBytes(session)),
                new ResultAdapter(callback), bytes -> deleteCallback.onData(parse(() -> new SyncRecFileDelRsp(bytes))));
    }

    private interface Parse {
        app.ble.protocol.sync.Response get() throws Exception;
    }

    private static app.ble.protocol.sync.Response parse(Parse parse) {
        try {
            return parse.get();
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    public static void setSsn(BleAgent2 agent, String ssn) {
        agent.ssn = ssn;
    }

    /** Notifications are on: the customer check runs off this thread, then the first request. */
    public static void continueHandshake(BleAgent2 agent) {
        agent.validating = true;
        AppUtils.executeOnNamedThread(new CustomerValidateTask(agent, HANDSHAKE_TIMEOUT), "validCustomer");
    }

    public static void failConnect(BleAgent2 agent, BleConnectError error) {
        agent.handleConnectFailure(error);
    }

    public static void sendBatteryRead(BleAgent2 agent) {
        agent.handler.removeMessages(1);
        if (!agent.commandSender.sendCommand(new int[]{9}, new PingCommand().packHead(),
                new ResultAdapter(new BatteryRetryCallback(agent)), new SingleResponseParser(new BatteryLevelCallback(agent)))) {
            new BatteryRetryCallback(agent).onResult(false);
        }
    }

    /** Asks for the statistics record of one date (61). */
    public static void sendRequest(BleAgent2 agent, long date) {
        agent.pendingCmd = date;
        int id = agent.connection.attempts;
        agent.commandSender.sendCommand(new int[]{61}, new EncryptedPacket((int) date).getEncrypted(),
                new StatisticsSyncCallback(agent, id), new SyncStatisticsCallback(agent, id));
    }

    public static void startStatisticsSync(BleAgent2 agent, long date) {
        sendRequest(agent, date);
    }
}

/*
 * Manages one Bluetooth LE GATT connection through a shared instance, and carries out reads and
 * writes on it one at a time. Connecting runs in a fixed order: connect opens the client, the
 * connected callback starts a single-thread loop and service discovery, discovery requests the
 * MTU, and the first MTU result reports CONNECTED. Writes wait in writeQueue until the loop hands
 * each to processRequest; currentRequest holds the one in flight until a GATT callback or a
 * timeout passes it to completeRequest. Incoming notifications are matched to pendingRequests by
 * command value, or passed to the StateListener. Scan results are parsed from manufacturer data
 * into BleDevice objects.
 */
package app.ble.agent;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import app.ble.callback.ConnectionState;
import app.ble.model.PendingRequest;
import app.ota.push.HexUtils;
import app.ota.push.Logger;
import app.util.AppUtils;

import com.torsatec.penblesdk.entity.BleDevice;
import com.torsatec.penblesdk.utils.TntBleCommUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Fields are public and are changed from caller threads, GATT callback threads and the loop
 * thread; only pendingRequests is guarded, by synchronizing on this object.
 */
public class BluetoothLeOperation {

    /**
     * Created lazily by getInstance and kept for the life of the process, together with the first
     * Context passed in.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile BluetoothLeOperation instance;
    public Context context;
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Null when no connection is open; connect replaces it and close clears it.
     */
    public BluetoothGatt gatt;
    public GattCallbackImpl gattCallback;

    //广播收发
    public StateListener stateListener = null;
    public StateReceiver stateReceiver = null;

    public BluetoothLeScanner scanner = null;
    public ScanCallbackImpl scanCallback = null;
    public List<ScanFilter> scanFilters = new ArrayList<>();
    /**
     * Low-latency mode gives the fastest scan results at the cost of more radio use.
     */
    public ScanSettings scanSettings = new ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .build();

    //连接辅助
    public int connectionState = ConnectionState.NONE.code;
    /**
     * Set on STATE_CONNECTED and cleared on disconnect or close; together with a non-null gatt it
     * decides isConnected, which the loop checks before each send.
     */
    public boolean connected = false;
    /**
     * Marks a disconnect started locally, so that the following STATE_DISCONNECTED closes the
     * client and does not try to reconnect.
     */
    public boolean disconnecting = false;
    /**
     * Requested after service discovery, then overwritten with the value the device agrees to when
     * the request succeeds.
     */
    public int mtu = 93;
    /**
     * False until the first successful onMtuChanged; it separates the first MTU negotiation, which
     * completes the connect, from later MTU changes.
     */
    public boolean mtuReady = false;

    //数据传输辅助
    public LinkedBlockingQueue<PendingRequest> writeQueue = new LinkedBlockingQueue<>();
    /**
     * The single request sent and not yet answered. It is volatile because the loop thread sets it
     * and a GATT callback thread clears it in completeRequest.
     */
    public volatile PendingRequest currentRequest;
    /**
     * Requests that expect a reply by notification, found later by the command values they carry;
     * every access synchronizes on this object.
     */
    public LinkedList<PendingRequest> pendingRequests = new LinkedList<>();
    /**
     * Counts non-success completions in a row. Any success or any incoming notification resets it
     * to zero.
     */
    public int failCount = 0;
    /**
     * The sixth failure in a row (failCount 6 > 5) clears both queues and drops the link.
     */
    public int maxFailCount = 5;
    /**
     * Counts drops with status 133; a reconnect is tried while it is at most 5, and only close
     * resets it.
     */
    public int reconnectCount = 0;
    /**
     * Created on each STATE_CONNECTED to run loopRunnable, and shut down and cleared by close.
     */
    public ExecutorService executor;


    public BluetoothLeOperation(Context context) {
        this.context = context;
        // getDefaultAdapter returns null on hardware without Bluetooth, and connect would then
        // fail at getRemoteDevice.
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Does nothing unless a link is up and no disconnect is already under way. The listener hears
     * DISCONNECTING once, and the cleanup happens later in onConnectionStateChange, where the
     * disconnecting flag sends it to close().
     */
    public void disconnect() {
        if (!isConnected()
                || ConnectionState.fromCode(connectionState) == ConnectionState.DISCONNECTING) {
            return;
        }
        if (!disconnecting) {
            disconnecting = true;
            connectionState = ConnectionState.DISCONNECTING.code;
            if (stateListener != null)
                stateListener.onStateChanged(ConnectionState.DISCONNECTING);
        }
        logInfo("start disconnect");
        // Asynchronous: the outcome arrives as STATE_DISCONNECTED in GattCallbackImpl.
        gatt.disconnect();
    }

    public boolean isConnected() {
        // Both checks are needed: gatt exists as soon as connect starts, but connected turns true
        // only in the STATE_CONNECTED callback.
        return this.gatt != null && this.connected;
    }

    /**
     * Returns the object to its idle state so a new connect can begin. It is also called from GATT
     * callbacks and from StateReceiver.
     */
    public void close() {
        // Asks the remote side to drop first; when no link is up, disconnect returns at once and
        // only the local client is released.
        disconnect();

        if (gatt != null)
            gatt.close();
        // shutdown does not interrupt the loop; the loop sees isShutdown at its next check and
        // stops within about one 30 ms sleep.
        if (executor != null)
            executor.shutdown();

        failCount = 0;
        reconnectCount = 0;
        executor = null;
        connected = false;
        gatt = null;
        gattCallback = null;
        mtuReady = false;
        disconnecting = false;
        writeQueue.clear();
        synchronized (this) {
            pendingRequests.clear();
        }
        currentRequest = null;
        connectionState = ConnectionState.NONE.code;
    }

    /**
     * Double-checked locking on the volatile field, so only one instance is built. Later calls
     * ignore their context argument.
     */
    public static BluetoothLeOperation getInstance(Context context) {

        if (instance == null) {
            synchronized (BluetoothLeOperation.class) {
                if (instance == null) {
                    instance = new BluetoothLeOperation(context);
                }
            }
        }

        return instance;
    }

    /**
     * Starts an asynchronous connect. It returns quietly when the address is empty or a link is
     * already up, and progress is reported through GattCallbackImpl.
     */
    public void connect(String mac) {

        if (TextUtils.isEmpty(mac)) {
            logError("not connect mac isEmpty");
            return;
        }

        if (isConnected()) {
            logError("wifiConnected,not connect:" + mac);
            return;
        }
        // An earlier client that is not connected, for example after a failed attempt, is released
        // before a new one is opened; exceptions from close are printed and ignored.
        if (gatt != null) {
            try {
                gatt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            gatt = null;
        }
        if (gattCallback != null) {
            gattCallback = null;
        }

        // getRemoteDevice throws IllegalArgumentException for an address that is not a valid
        // Bluetooth address.
        BluetoothDevice conBtDevice = bluetoothAdapter.getRemoteDevice(mac);
        logInfo(new StringBuilder().append("start connect conBtDevice name:")
                .append(conBtDevice.getName())
                .append(" mac:")
                .append(conBtDevice.getAddress())
                .toString()
        );
        this.gattCallback = new GattCallbackImpl();
        // autoConnect false makes a direct connection attempt and does not wait in the background
        // for the device.
        this.gatt = conBtDevice.connectGatt(context, false, gattCallback);
        // Skips the CONNECTING event when the state is already CONNECTING. That is the case for a
        // reconnect started from onConnectionStateChange, so the listener is not told twice.
        if (gatt != null && this.connectionState != ConnectionState.CONNECTING.code) {
            connectionState = ConnectionState.CONNECTING.code;
            if (stateListener != null) {
                stateListener.onStateChanged(ConnectionState.CONNECTING);
            }
        }
    }

    /**
     * Adds a characteristic write to the queue and returns at once; the loop sends it later. Only
     * requests that have a responseCallback also go into pendingRequests, where a notification
     * reply can find them by one of their values. Synchronized so it does not overlap with the
     * list scans.
     */
    public synchronized boolean enqueueWrite(int[] values, byte[] data, RawWriteCallback writeCallback, ByteResponseListener responseCallback) {

        String hex = null;
        if (data != null) {
            char[] digits = "0123456789ABCDEF".toCharArray();
            char[] chars = new char[data.length * 2];
            for (int i = 0; i < data.length; i++) {
                // Masking turns the signed byte into 0..255. For example, byte -100 becomes 156,
                // and digits[9] and digits[12] give "9C".
                int value = data[i] & 0xff;
                chars[i * 2] = digits[value >>> 4];
                chars[i * 2 + 1] = digits[value & 0xf];
            }
            hex = new String(chars);
        }
        Logger.debug("BluetoothLeOperation", "sendData:" + hex);
        PendingRequest request = new PendingRequest(
                PendingRequest.RequestType.CharacteristicWrite,
                values,
                BleUuids.serviceUuid,
                BleUuids.notifyCharUuid,
                data,
                writeCallback,
                responseCallback
        );
        // The enqueue time, which PendingRequest.isTimedOut presumably measures against for the
        // loop's timeout check.
        request.timestamp = System.currentTimeMillis();
        boolean result = writeQueue.add(request);
        if (result && responseCallback != null) {
            pendingRequests.add(request);
        }
        return result;
    }

    /**
     * Queues a descriptor write with confirmed set, so processRequest picks the enable value
     * through setNotificationEnabled. setCharacteristicNotification is also called right away.
     * Returns false when the characteristic or descriptor cannot be found, even though the request
     * was already queued.
     */
    public boolean enableNotifications(RawWriteCallback callback) {

        PendingRequest request = new PendingRequest(PendingRequest.RequestType.DescriptorWrite, BleUuids.serviceUuid, BleUuids.writeCharUuid, true, callback, null
        );
        request.timestamp = System.currentTimeMillis();
        boolean result = writeQueue.add(request);

        // This sets the descriptor value locally now; processRequest sets it again just before
        // writing it.
        BluetoothGattDescriptor gattDescriptor = setNotificationEnabled(request.serviceUuid, request.characteristicUuid, true);
        if (gattDescriptor == null) {
            return false;
        }
        return gatt.setCharacteristicNotification(gattDescriptor.getCharacteristic(), true) && result;
    }

    public final void logInfo(String message) {
        Logger.info("BluetoothLeOperation", message);
    }


    public final void logError(String message) {
        Logger.warn("BluetoothLeOperation", message);
    }


    /**
     * Scans from newest to oldest and returns the newest request that contains the value. Older
     * matches are removed, and the returned one stays in the list. For example, [A{5}, B{5,7},
     * C{5}] with 5 returns C and leaves [C]. processRequest calls it only to trim such duplicates.
     */
    public final synchronized PendingRequest findPendingRequest(int values) {
        PendingRequest result = null;
        if (pendingRequests.size() > 0) {
            for (int i = pendingRequests.size() - 1; i >= 0; i--) {
                PendingRequest pendingRequest = pendingRequests.get(i);
                if (containsValue(pendingRequest.values, values)) {
                    if (result == null) {
                        result = pendingRequest;
                    } else {
                        pendingRequests.remove(i);
                    }
                }
            }
        }
        return result;
    }


    /**
     * Returns null when there is no client, when the service was not found in discovery, or when
     * the characteristic is missing.
     */
    public final BluetoothGattCharacteristic findCharacteristic(UUID serviceUuid, UUID characteristicUuid) {

        if (gatt == null) {
            return null;
        }
        BluetoothGattService service = gatt.getService(serviceUuid);
        return service == null ? null : service.getCharacteristic(characteristicUuid);
    }

    /**
     * Only prepares the descriptor value locally and does not write it. Returns null when the
     * characteristic or its descriptor is missing.
     */
    public final BluetoothGattDescriptor setNotificationEnabled(UUID serviceUuid, UUID characteristicUuid, boolean enabled) {

        BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return null;
        }
        BluetoothGattDescriptor gattDescriptor = characteristic.getDescriptor(BleUuids.notifyDescriptorUuid);
        if (gattDescriptor == null) {
            return null;
        }
        // Indication is chosen whenever the property bit is set, even if the characteristic also
        // supports notification.
        boolean indicate = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0;
        if (enabled) {
            gattDescriptor.setValue(
                    indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            gattDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        return gattDescriptor;
    }


    /**
     * Starts one GATT operation for the request. It returns true when the operation was issued,
     * and also when it failed at once and was completed with -99. It returns false when there is
     * no link, the request is null, or the target cannot be found.
     */
    public final synchronized boolean processRequest(PendingRequest request) {
        if (!isConnected() || request == null)
            return false;

        // Set before the GATT call, so a callback that arrives quickly already sees the request it
        // belongs to.
        currentRequest = request;
        logInfo(HexUtils.toHex(currentRequest.payload) + "-checkRequest-" + Arrays.toString(currentRequest.values));

        switch (request.type) {
            case CharacteristicRead:
                BluetoothGattCharacteristic characteristic = findCharacteristic(request.serviceUuid, request.characteristicUuid);
                // Here currentRequest stays set, so the loop completes it with -98 once isTimedOut
                // reports true; findPendingRequest only trims older duplicates.
                if (characteristic == null) {
                    for (int value :
                            request.values) {
                        findPendingRequest(value);
                    }
                    return false;
                }
                logCharacteristic("CharacteristicRead", characteristic);
                // A false return means Android did not start the operation, for example because
                // another GATT operation is still pending. It is completed at once with -99 so the
                // queue can move on.
                if (!this.gatt.readCharacteristic(characteristic)) {
                    completeRequest(null, -99);
                }
                return true;
            case DescriptorRead:
                BluetoothGattCharacteristic characteristic2 = findCharacteristic(request.serviceUuid, request.characteristicUuid);
                BluetoothGattDescriptor gattDescriptor = characteristic2 == null ? null : characteristic2.getDescriptor(BleUuids.notifyDescriptorUuid);
                if (gattDescriptor == null) {
                    for (int value :
                            request.values) {
                        findPendingRequest(value);
                    }
                    return false;
                }
                logDescriptor("DescriptorRead", gattDescriptor);
                if (!this.gatt.readDescriptor(gattDescriptor)) {
                    completeRequest(null, -99);
                }
                return true;
            case CharacteristicWrite:
                BluetoothGattCharacteristic characteristic3 = findCharacteristic(request.serviceUuid, request.characteristicUuid);
                if (characteristic3 == null) {
                    for (int value :
                            request.values) {
                        findPendingRequest(value);
                    }
                    return false;
                }
                characteristic3.setValue(request.payload);
                logCharacteristic("CharacteristicWrite", characteristic3);
                if (!this.gatt.writeCharacteristic(characteristic3)) {
                    completeRequest(null, -99);
                }
                return true;
            case DescriptorWrite:
                BluetoothGattDescriptor gattDescriptor2;
                // Confirmed requests write the enable value picked by setNotificationEnabled; the
                // others write their payload to the descriptor unchanged.
                if (request.confirmed) {
                    gattDescriptor2 = setNotificationEnabled(request.serviceUuid, request.characteristicUuid, request.confirmed);
                } else {
                    BluetoothGattCharacteristic characteristic4 = findCharacteristic(request.serviceUuid, request.characteristicUuid);
                    gattDescriptor2 = characteristic4 == null ? null : characteristic4.getDescriptor(BleUuids.notifyDescriptorUuid);
                }
                if (gattDescriptor2 == null) {
                    for (int value :
                            request.values) {
                        findPendingRequest(value);
                    }
                    return false;
                }
                if (!request.confirmed) {
                    gattDescriptor2.setValue(request.payload);
                }
                logDescriptor("DescriptorWrite", gattDescriptor2);
                if (!this.gatt.writeDescriptor(gattDescriptor2)) {
                    completeRequest(null, -99);
                }
                return true;
            default:
                // Clears the slot so the loop does not wait on a request that was never sent.
                currentRequest = null;
                return false;
        }
    }


    /**
     * Runs on the executor thread and keeps at most one GATT operation in flight. A new request
     * leaves the queue only after completeRequest has cleared currentRequest.
     */
    public Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            while (executor != null && !executor.isShutdown()) {
                try {
                    // Checking isEmpty first and taking with poll() (null if close() cleared the
                    // queue meanwhile) means the loop never blocks, so shutdown is noticed within
                    // about 30 ms.
                    if (!isConnected() || (writeQueue.isEmpty() && currentRequest == null)) {
                        Thread.sleep(30);
                        continue;
                    }
                    if (currentRequest == null) {
                        PendingRequest newRequest = writeQueue.poll();
                        // On success it loops again without sleeping; the next pass sees
                        // currentRequest set and checks for a timeout. When false is returned, the
                        // loop sleeps 30 ms.
                        if (processRequest(newRequest))
                            continue;
                    } else {
                        if (currentRequest.isTimedOut()) {
                            // -98 marks a timeout. The GATT callbacks skip timed-out requests, so
                            // a late reply cannot complete this one again.
                            completeRequest(null, -98);
                        }
                    }
                    Thread.sleep(30);
                } catch (Exception e) {
                    Logger.error("BluetoothLeOperation", e);
                }
            }
        }
    };

    /**
     * Finishes the in-flight request with a status. GATT_SUCCESS (0) resets failCount; any other
     * value counts as a failure, including -99 (could not start) and -98 (timeout). The callback
     * runs after the failure handling, and currentRequest is cleared last, so the loop cannot send
     * the next request until the callback returns.
     */
    public final void completeRequest(byte[] data, int status) {

        if (currentRequest == null) {
            return;
        }

        // The request field named characteristic holds the write callback.
        RawWriteCallback writeCallback = currentRequest.characteristic;

        logInfo(HexUtils.toHex(currentRequest.payload) + "-callBackRequest:" + Arrays.toString(currentRequest.values) + " status:" + status);

        if (status != BluetoothGatt.GATT_SUCCESS) {
            failCount++;
            logInfo(new StringBuilder().append("sendFailCount:").append(failCount).toString());
            // 连续失败次数过多时断开连接
            if (failCount > maxFailCount) {
                writeQueue.clear();
                synchronized (this) {
                    pendingRequests.clear();
                }
                if (isConnected()) {
                    // Calls gatt.disconnect directly, so disconnecting stays false. The resulting
                    // STATE_DISCONNECTED then goes to the retry-or-close path and not to the
                    // local-disconnect path.
                    gatt.disconnect();
                    StateListener listener = stateListener;
                    if (listener != null) {
                        Logger.warn("BleAgentImpl", "--- sendMoreFailDisconnect ---");
                        listener.intervalDisconnectCallback();
                    }
                }
            }
        } else {
            failCount = 0;
        }
        if (writeCallback != null) {
            writeCallback.onResult(data, status);
        }

        currentRequest = null;
    }

    /**
     * Linear search; an empty array returns false.
     */
    public final boolean containsValue(int[] values, int aim) {
        for (int value :
                values) {
            if (value == aim)
                return true;
        }
        return false;
    }

    /**
     * Removes every pending request that contains the value, unlike findPendingRequest, which
     * keeps the newest one.
     */
    public synchronized void removeResponse(int values) {
        if (pendingRequests.size() > 0) {
            for (int i = pendingRequests.size() - 1; i >= 0; i--) {

                int[] valuesArr =pendingRequests.get(i).values;
                if (containsValue(valuesArr, values)) {
                    pendingRequests.remove(i);
                    logInfo("removeResponseBean:" + Arrays.toString(valuesArr));
                }
            }
        }
    }

    /**
     * Android calls these methods on its binder threads, not on the loop thread.
     */
    public class GattCallbackImpl extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int errorCode, int newState) {
            super.onConnectionStateChange(gatt, errorCode, newState);
            ConnectionState state = ConnectionState.fromCode(newState);

            logInfo("onConnectionStateChange:" + "errorCode: " + errorCode + " newState: " + state);
            // Repeated states are ignored, which compares the raw newState with the stored code.
            if (connectionState == newState) {
                return;
            }
            connectionState = newState;
            switch (newState) {
                case BluetoothProfile.STATE_DISCONNECTED:
                    connected = false;
                    // A disconnect started here ends in a full close with no reconnect.
                    if (disconnecting) {
                        close();
                        disconnecting = false;
                        break;
                    }

                    if (errorCode == 133 /* BluetoothGatt.GATT_ERROR, hidden */) {
                        reconnectCount++;
                        logError(new StringBuilder().append("reconnectBleCount:").append(reconnectCount).toString());
                        // Allows five retries: the sixth drop in a row falls through to close(),
                        // which resets reconnectCount to 0.
                        if (reconnectCount <= 5) {
                            if (BluetoothLeOperation.this.gatt != null) {

                                // Setting CONNECTING first makes connect skip the repeated
                                // CONNECTING event. Because connected is already false, connect
                                // closes the old client and opens a new one.
                                connectionState = ConnectionState.CONNECTING.code;
                                connect(BluetoothLeOperation.this.gatt.getDevice().getAddress());
                                // Returning here means the listener is not told about a drop that
                                // is being retried.
                                return;
                            } else {
                                logError("bluetoothGatt is null");
                            }
                        }
                    }

                    close();
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    // A new single-thread executor is made per connection. The loop sleeps until
                    // connected turns true just below.
                    executor = AppUtils.createSingleThreadExecutor("ble-loops");
                    executor.execute(loopRunnable);
                    connected = true;
                    boolean success = BluetoothLeOperation.this.isConnected();
                    if (success) {
                        logInfo("start discoverServices");
                        // Discovery results arrive in onServicesDiscovered, which continues the
                        // chain.
                        success = BluetoothLeOperation.this.gatt.discoverServices();
                    }
                    if (!success) {
                        disconnect();
                    }
                    // CONNECTED is not reported here; onMtuChanged reports it after the first MTU
                    // negotiation.
                    return;
            }

            // Reached for DISCONNECTED and for states the switch does not handle, such as
            // CONNECTING or DISCONNECTING.
            if (stateListener != null)
                stateListener.onStateChanged(state);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int errorCode) {
            super.onServicesDiscovered(gatt, errorCode);
            logInfo("onServicesDiscovered: " + errorCode);

            if (!BluetoothLeOperation.this.isConnected()) {
                disconnect();
                return;
            }
            int mtu = BluetoothLeOperation.this.mtu;
            logInfo("start requestMtu " + mtu);
            if (!BluetoothLeOperation.this.gatt.requestMtu(mtu)) {
                disconnect();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);

            logCharacteristic("onCharacteristicRead: " + status, characteristic);
            if (currentRequest != null && !currentRequest.isTimedOut() && Objects.equals(currentRequest.characteristicUuid, characteristic.getUuid())) {
                completeRequest(characteristic.getValue(), status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            logCharacteristic("onCharacteristicWrite: " + status, characteristic);
            if (currentRequest != null && !currentRequest.isTimedOut() && Objects.equals(currentRequest.characteristicUuid, characteristic.getUuid())) {
                completeRequest(characteristic.getValue(), status);
            }
        }

        @Override
        public synchronized void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            logCharacteristic("onCharacteristicChanged-Thread:" + Thread.currentThread().getName(), characteristic);
            failCount = 0;
            if (Objects.equals(characteristic.getUuid(), BleUuids.batteryLevelCharUuid)) {
                if (stateListener != null) {
                    AppUtils.executeOnNamedThread(new Runnable() {
                        @Override
                        public void run() {
                            stateListener.onBatteryLevelUpdate(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
                        }
                    }, "batteryLevelUpdate");
                }
                return;
            }

            byte[] data = characteristic.getValue();
            if (Objects.equals(BleUuids.writeCharUuid, characteristic.getUuid()) && data != null && data.length > 0) {
                int type = (int) TntBleCommUtils.getInstance().readInt(8, data, 0);
                switch (type) {
                    case 1:
                        // A 16-bit command value at offset 1 selects the pending request through
                        // findPendingRequest.
                        int values = (int) TntBleCommUtils.getInstance().readInt(16, data, 1);
                        PendingRequest request = findPendingRequest(values);
                        if (request != null) {
                            // Requests for the listed values stay pending, so later replies reach
                            // the same listener. Every other request is removed after its first
                            // reply.
                            switch (values) {
                                case 26:
                                case 28:
                                case 50:
                                case 52:
                                case 61:
                                    break;
                                default:
                                    synchronized (BluetoothLeOperation.this) {
                                        pendingRequests.remove(request);
                                    }
                                    break;
                            }

                            ByteResponseListener responseCallback = request.descriptor;
                            if (responseCallback != null) {
                                logInfo("onCallback: " + values);
                                // The listed values call the listener directly on this callback
                                // thread, in arrival order; the others call it on a new named
                                // thread.
                                switch (values) {
                                    case 20:
                                    case 26:
                                    case 28:
                                    case 50:
                                    case 52:
                                    case 61:
                                        responseCallback.onBytes(data);
                                        break;
                                    default:
                                        AppUtils.executeOnNamedThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                responseCallback.onBytes(data);
                                            }
                                        }, values + "-onCallback");
                                        break;
                                }
                            }
                        } else {
                            // No request is waiting for this value, so the message goes to the
                            // StateListener as unsolicited.
                            if (stateListener != null) {
                                AppUtils.executeOnNamedThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        stateListener.onNotifyMessageArrived(values, data);
                                    }
                                }, "bleNotify");
                            }
                        }
                        break;
                    case 2:
                        // Type 2 frames go to whatever request was registered with value 29. It is
                        // not removed, so it keeps receiving frames.
                        PendingRequest writeRequest = findPendingRequest(29);
                        if (writeRequest != null) {
                            ByteResponseListener responseCallback = writeRequest.descriptor;
                            if (responseCallback != null) {
                                responseCallback.onBytes(data);
                            }
                        } else {
                            logError("File Sync Callback is Null");
                        }
                        break;
                    case 4:
                        // Type 4 frames go to the request registered with value 101, on this
                        // callback thread, and it also stays pending.
                        PendingRequest writeRequest2 = findPendingRequest(101);
                        if (writeRequest2 != null) {
                            ByteResponseListener responseCallback = writeRequest2.descriptor;
                            if (responseCallback != null) {
                                responseCallback.onBytes(data);
                            }
                        } else {
                            logError("Ble Rate Test Callback is Null");
                        }
                        break;
                }
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            logDescriptor("onDescriptorRead: " + status, descriptor);
            if (currentRequest != null && !currentRequest.isTimedOut() && Objects.equals(currentRequest.characteristicUuid, descriptor.getCharacteristic().getUuid())) {
                completeRequest(descriptor.getValue(), status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            logDescriptor("onDescriptorWrite: " + status, descriptor);
            if (currentRequest != null && !currentRequest.isTimedOut() && Objects.equals(currentRequest.characteristicUuid, descriptor.getCharacteristic().getUuid())) {
                completeRequest(descriptor.getValue(), status);
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            logInfo("onReliableWriteCompleted: " + status);

        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            logInfo("onMtuChanged: " + mtu + " status: " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothLeOperation.this.mtu = mtu;
            }
            if (!mtuReady) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    disconnect();
                } else {
                    mtuReady = true;
                    connectionState = ConnectionState.CONNECTED.code;
                    if (stateListener != null)
                        stateListener.onStateChanged(ConnectionState.CONNECTED);
                }
            } else {
                if (stateListener != null) {
                    final int finalMtu = mtu;
                    final int finalStatus = status;
                    AppUtils.executeOnNamedThread(new Runnable() {

                        @Override
                        public void run() {
                            stateListener.onMtuChanged(finalMtu, finalStatus);
                        }
                    }, "mtuChange");
                }
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            logInfo("onReadRemoteRssi: " + rssi + " status: " + status);
            if (stateListener != null) {
                AppUtils.executeOnNamedThread(new Runnable() {
                    @Override
                    public void run() {
                        stateListener.onRssiChanged(rssi);
                    }
                }, "rssiChange");
            }
        }
    }

    /**
     * Builds a BleDevice from each result and reports it only when both name and address are
     * non-empty. Only the first manufacturer-data entry is parsed.
     */
    public class ScanCallbackImpl extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (stateListener != null) {
                String name = result.getDevice().getName();
                String address = result.getDevice().getAddress();
                int rssi = result.getRssi();
                ScanRecord scanRecord = result.getScanRecord();

                // 解析厂商自定义广播数据
                int manufacturerId = 0;
                long headValue = 0L;
                String typeCode = "";
                String payloadText = "";
                long tailValue = 0L;
                int shortValue = 0;
                if (scanRecord != null) {
                    try {
                        SparseArray<byte[]> specificData = scanRecord.getManufacturerSpecificData();
                        if (specificData != null && specificData.size() > 0) {
                            manufacturerId = specificData.keyAt(0);
                            byte[] bytes = specificData.get(manufacturerId);
                            if (bytes != null && bytes.length > 0) {
                                Logger.verbose("manufacturerSpecificData:", HexUtils.toHex(bytes));
                                // Layout: byte 0 gives headLength, and the next headLength bytes
                                // form headValue. For example, headLength 2 reads bytes 1 and 2 as
                                // a 16-bit value, and the code block starts at offset 3.
                                int headLength = bytes[0];
                                int offset = headLength + 1;
                                if (bytes.length > offset) {
                                    headValue = TntBleCommUtils.getInstance().readInt(headLength * 8, bytes, 1);
                                    // The code block has a length byte, then one character, then
                                    // codeLength-1 bytes read as a number and padded to four
                                    // digits. Example: length 3 at offset 3 gives a character at 4
                                    // and 16 bits at 5 and 6.
                                    int codeLength = bytes[offset];
                                    offset++;
                                    if (bytes.length > offset + 1) {
                                        typeCode = new String(bytes, offset, 1);
                                        offset++;
                                        codeLength--;
                                        if (bytes.length > offset + codeLength) {
                                            typeCode = typeCode + String.format(Locale.getDefault(), "%04d",
                                                    TntBleCommUtils.getInstance().readInt(codeLength * 8, bytes, offset));
                                            offset += codeLength;
                                            // Next comes a text block: one length byte, then
                                            // textLength bytes. In the example, length 2 at offset
                                            // 7 gives text at 8 and 9, and end becomes 10.
                                            int textLength = bytes[offset];
                                            offset++;
                                            int end = offset + textLength;
                                            if (bytes.length > end) {
                                                byte[] textBytes = new byte[textLength];
                                                System.arraycopy(bytes, offset, textBytes, 0, textLength);
                                                int valueLength;
                                                // Short text is stored as hex. A 16-bit shortValue
                                                // follows it, and tailValue is the record's last
                                                // byte. In a 13-byte record that is offsets 10 and
                                                // 11, with the tail at 12.
                                                if (textLength < 10) {
                                                    payloadText = HexUtils.toHex(textBytes);
                                                    shortValue = (int) TntBleCommUtils.getInstance().readInt(16, bytes, end);
                                                    end = bytes.length - 1;
                                                    valueLength = 1;
                                                } else {
                                                    // Long text is kept as a string only if some byte is
                                                    // non-zero. After it comes a length byte that sizes
                                                    // tailValue.
                                                    for (int i = 0; i < textLength; i++) {
                                                        if (textBytes[i] != 0) {
                                                            payloadText = new String(textBytes);
                                                            break;
                                                        }
                                                    }
                                                    valueLength = bytes[end];
                                                    end++;
                                                }
                                                if (bytes.length >= end + valueLength) {
                                                    tailValue = TntBleCommUtils.getInstance().readInt(valueLength * 8, bytes, end);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Bytes are signed, so length bytes of 0x80 or more read as negative. Any
                        // exception stops the parsing, and the device is still reported with the
                        // fields parsed so far.
                        Logger.debug("PkgUtils", "convertManufacturerSpecificData2BleDevice:" + e);
                    }
                }

                BleDevice device = new BleDevice(name, address, rssi, manufacturerId, headValue, typeCode, payloadText, tailValue, shortValue);
                if (!TextUtils.isEmpty(device.name) && !TextUtils.isEmpty(device.address)) {
                    stateListener.onBaleDeviceScanned(device);
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            logInfo(new StringBuilder().append("onBatchScanResults: ").append(Arrays.deepToString(results.toArray())).toString());
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Logger.error("BluetoothLeOperation", "onScanFailed. errorCode: " + errorCode);
            if (stateListener != null) {
                stateListener.onScanFailed(errorCode);
            }
        }
    }

    /**
     * Tracks the adapter being switched on or off. It writes the adapter state into
     * connectionState, tells the listener, and closes the connection when the adapter turns OFF.
     */
    public class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            if (Objects.equals(BluetoothAdapter.ACTION_STATE_CHANGED, action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                connectionState = state;
                // This local variable hides the connectionState field, which was already set on
                // the line above.
                ConnectionState connectionState = ConnectionState.fromCode(state);
                logInfo(new StringBuilder().append("BtStatusReceiver: ").append(connectionState.toString()).toString());

                if (stateListener != null)
                    stateListener.onStateChanged(connectionState);
                if (connectionState == ConnectionState.OFF) {
                    connected = false;
                    close();
                }
            }
        }
    }

    public final void logCharacteristic(String message, BluetoothGattCharacteristic characteristic) {
        // The check avoids building the hex string when debug logging is off.
        if (Logger.enabled && Logger.logLevel <= 3) {
            Logger.debug("BluetoothLeOperation", characteristic.getUuid() + " " + message + " Arrays_value: " + HexUtils.toHex(characteristic.getValue()));
        }
    }

    public final void logDescriptor(String message, BluetoothGattDescriptor descriptor) {
        if (Logger.enabled && Logger.logLevel <= 3) {
            Logger.debug("BluetoothLeOperation", descriptor.getCharacteristic().getUuid()
                    + "(" + descriptor.getUuid() + ") "
                    + message
                    + " Arrays_value: " + HexUtils.toHex(descriptor.getValue()));
        }
    }

    /**
     * Threads differ by method. onBatteryLevelUpdate, onRssiChanged, onNotifyMessageArrived and
     * later onMtuChanged calls run on new named threads. onStateChanged, onScanFailed and
     * onBaleDeviceScanned run directly on the caller's or callback's thread.
     * intervalDisconnectCallback runs on whatever thread called completeRequest.
     */
    public interface StateListener {

        /**
         * 通知BLE设备连接状态
         *
         * @param state 状态
         */
        void onStateChanged(ConnectionState state);

        /**
         * 通知电量变化
         *
         * @param value 电量
         */
        void onBatteryLevelUpdate(int value);

        /**
         * 通知RSSI变化
         *
         * @param value RSSI
         */
        void onRssiChanged(int value);

        /**
         * 通知收到了硬件消息
         *
         * @param cmd  命令
         * @param data 消息内容
         */
        void onNotifyMessageArrived(int cmd, byte[] data);

        /**
         * 发送失败次数过多、断开连接时通知
         */
        void intervalDisconnectCallback();

        /**
         * 通知MTU变化
         *
         * @param mtu    mtu
         * @param status 状态
         */
        void onMtuChanged(int mtu, int status);

        /**
         * 扫描失败通知
         *
         * @param code code
         */
        void onScanFailed(int code);

        /**
         * 通知广播扫描到了新的设备
         *
         * @param device 扫描到的蓝牙设备
         */
        void onBaleDeviceScanned(BleDevice device);
    }

}

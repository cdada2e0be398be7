/*
 * Drives automatic reconnection to a bound pen over BLE, acting as a listener on the agent.
 * startAutoConnect scans and arms a search timeout. setDevice matches a scanned device's serial
 * against boundAddresses, stops the scan and connects, and handleConnectFailure retries a limited
 * number of times. Handler messages link the steps: 2 reconnects connectingDevice, 1 ends a
 * timed-out search, and 3 restarts the whole cycle. Connection state changes stop or restart the
 * cycle, and stopping drops every pending message.
 */
package app.pen.util

import android.os.Handler
import android.os.Message
import app.ble.agent.BleAgent2
import app.ble.callback.ConnectionState
import app.ble.protocol.sync.AppFotaPushRsp
import app.ble.protocol.sync.GetStateRsp
import app.ble.protocol.sync.RecordStartRsp
import app.ble.protocol.sync.RecordStopRsp
import app.ble.protocol.sync.StatusRsp
import app.ble.protocol.sync.StorageRsp
import app.device.status.BleConnectError
import app.device.status.ScanError
import app.pen.util.SyncEventBus
import app.pen.util.SyncEventBus.AutoConnectStartEvent
import app.pen.util.SyncEventBus.SearchTimeoutEvent
import app.lifecycle.AppCallbacks
import app.log.Logger
import app.export.RecordUtils
import com.torsatec.penblesdk.entity.BleDevice

class AutoConnectManager : AppCallbacks {

    private val tag = javaClass.simpleName

    private val agent = RecordUtils.bleAgent

    /**
     * Cleared by stopAutoConnect; while false, scan results and connect failures are ignored.
     */
    var isAutoConnectEnabled = true

    /**
     * Retries allowed per round: failures 1 to 10 retry, and the eleventh stops the round and
     * schedules a restart.
     */
    private var maxReconnectCount = 10

    private var reconnectCount = 0

    /**
     * Base delay in ms. Retries wait 1000 ms, while restarts after a timeout or after giving up
     * wait three times that, 3000 ms.
     */
    private var reconnectDelay = 1000L

    /**
     * Scan window in ms before message 1 ends the search.
     */
    private var searchTimeout = 10000L

    var isConnecting = false

    private var connectingDevice: BleDevice? = null

    var boundDevice: BleDevice? = null

    /**
     * Serials of bound devices. Auto connect needs at least one, and unbind scan results remove
     * entries.
     */
    var boundAddresses: MutableList<String> = mutableListOf()

    /**
     * When true, neither startAutoConnect nor connectBle does anything.
     */
    var disabled = false

    /**
     * Created with no looper argument, so messages run on the looper of the thread that builds the
     * manager.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // reconnectBle
                2 -> {
                    connectingDevice?.let {
                        connectBle(it)
                    }
                }
                // search ble timeout
                1 -> {
                    Logger.info(tag, "search ble timeout")
                    stopAutoConnect()
                    SyncEventBus.INSTANCE.emit(SearchTimeoutEvent())
                    // stopAutoConnect has just removed all messages, so this delayed restart is
                    // the only one queued.
                    sendEmptyMessageDelayed(3, reconnectDelay * 3)
                }
                // delay retry auto start ble
                3 -> {
                    startAutoConnect()
                }
            }
        }
    }

    init {
        RecordUtils.agent.addListener(this)
    }

    fun startAutoConnect() {
        // The timeout is armed before the scan starts, so a scan that never reports still ends
        // after 10 s.
        if (canAutoConnect()) {
            Logger.info(tag, "startAutoConnect")
            SyncEventBus.INSTANCE.emit(AutoConnectStartEvent())
            isAutoConnectEnabled = true
            handler.sendEmptyMessageDelayed(1, searchTimeout)
            (agent as BleAgent2).scan(true)
        } else {
            Logger.info(tag, "not AutoConnect")
        }
    }

    fun canAutoConnect(): Boolean {
        return !disabled && !getApp().isBackground() && boundDevice == null && boundAddresses.isNotEmpty() && !(agent as BleAgent2).isConnected()
    }

    fun stopAutoConnect() {
        Logger.info(tag, "stopAutoConnect: $connectingDevice")
        isAutoConnectEnabled = false
        isConnecting = false
        reconnectCount = 0
        (agent as BleAgent2).scan(false)
        // Cancels the search timeout, any pending retry and any scheduled restart.
        handler.removeCallbacksAndMessages(null)
    }

    fun connectBle(device: BleDevice) {
        // Skipped while disabled or in the background; isConnecting then keeps its old value.
        if (!disabled && !getApp().isBackground()) {
            isConnecting = true
            Logger.info(tag, "connectionBLE: $device")
            (agent as BleAgent2).connect(device, PenConfig.requireInstance().openId)
        }
    }

    override fun setTimestamp(value: Long) {}

    override fun handleDeviceInfoResult(value: StorageRsp) {}

    override fun setNotifyEnabled(value: Int, isKeyCtrl: Boolean) {}

    override fun setDevice(bleDevice: BleDevice) {
        if (!isAutoConnectEnabled) {
            return
        }
        bleDevice.apply {
            // Nameless results are dropped before the serial check.
            if (name.isBlank()) {
                return
            }
            Logger.verbose(tag, "scanBaleDeviceReceiver: $this")
            // Devices whose serial is not among the bound serials are ignored.
            if (!boundAddresses.contains(serialNumber)) {
                return
            }
            // A bindState of 0 drops that serial; once none remain, scanning stops.
            if (bindTime == 0L) {
                Logger.warn(tag, "unbind $this")
                SyncEventBus.INSTANCE.emit(SyncEventBus.Unbind())
                boundAddresses.remove(serialNumber)
                if (boundAddresses.size <= 0) {
                    stopAutoConnect()
                }
                return
            }
            // A match resets the retry count, stores the device for message 2, and stops scanning
            // and the timeout before connecting.
            reconnectCount = 0
            connectingDevice = this
            (agent as BleAgent2).scan(false)
            handler.removeCallbacksAndMessages(null)
            connectBle(this)
        }
    }

    override fun disconnect() {}

    override fun handleCommand(scanFailed: ScanError) {
        Logger.info(tag, "scanFail: $scanFailed")
        // A scan failure is handled as an immediate search timeout: stop, notify, then restart
        // after 3000 ms.
        handler.sendEmptyMessage(1)
    }

    override fun handleFotaResult(value: AppFotaPushRsp) {
    }

    override fun handleBtState(value: ConnectionState) {
        // Branches on the enum ordinal, so reordering ConnectionState constants changes which
        // states stop or restart auto connect.
        when (value.ordinal) {
            1, 7 -> {
                stopAutoConnect()
            }
            5 -> {
                startAutoConnect()
            }
            else -> {}
        }
    }

    override fun setRssi(value: Int) {}

    override fun handleVersionResult(value: RecordStartRsp) {}

    override fun handleBatteryResult(value: RecordStopRsp) {}

    override fun handleStatusResult(value: StatusRsp) {}

    override fun handleConnectFailure(connectBleFailed: BleConnectError) {
        if (!isAutoConnectEnabled) {
            return
        }
        Logger.info(tag, "FailInfo: $connectBleFailed reconnectBle: $connectingDevice")
        reconnectCount++
        if (reconnectCount > maxReconnectCount || (connectBleFailed != BleConnectError.CONNECT_BLE_FAILED_BLE_CONNECT_FAIL && connectBleFailed != BleConnectError.CONNECT_BLE_FAILED_TIMEOUT)) {
            Logger.info(tag, "max reconnectCount=$reconnectCount")
            stopAutoConnect()
            handler.sendEmptyMessageDelayed(3, reconnectDelay * 3)
            return
        }
        Logger.info(tag, "reconnectCount=$reconnectCount")
        handler.sendEmptyMessageDelayed(2, reconnectDelay)
    }

    override fun handleSettingsResult(value: GetStateRsp) {
    }

    override fun setBatteryLevel(value: Int) {
    }

    override fun setCharging(flag: Boolean) {
    }

    companion object {

        /**
         * Created lazily under the class lock on first read, so getInstance always receives an
         * instance.
         */
        @get:JvmName("instance0") private var instance: AutoConnectManager? = null
            get() {
                if (field == null) {
                    synchronized(AutoConnectManager::class.java) {
                        if (field == null) {
                            field = AutoConnectManager()
                        }
                    }
                }
                return field!!
            }

        fun getInstance(): AutoConnectManager {
            return instance!!
        }

    }

}

/*
 * Runs Wi-Fi sync with the recording device. Bluetooth states, device replies and bus events
 * arrive through overridden callbacks, and the view is updated, mostly from the main thread. The
 * shared AutoConnectManager singleton holds the bound device. A status reply of 0 sets it and
 * closes Bluetooth. After that, a CONNECTED or DISCONNECTED Bluetooth state, or Wi-Fi turning on,
 * calls connectWifi. connectWifi builds the SSID and password from the bound device's serial
 * number and runs ValidateCustomerTask on a throwaway thread. release undoes all of this connector
 * state and deletes two cache directories.
 */
package app.account

import android.content.Context
import android.content.Intent
import app.ble.agent.BleAgent2
import app.ble.callback.ConnectionState
import app.ble.callback.DataCallback
import app.ble.callback.WifiState
import app.ble.protocol.response.TipsRsp
import app.ble.protocol.response.WifiCloseRsp
import app.ble.protocol.sync.AppFotaPushRsp
import app.ble.protocol.sync.GetStateRsp
import app.ble.protocol.sync.StatusRsp
import app.ble.protocol.sync.StorageRsp
import app.base.PresenterBusSubscriber
import app.log.LogBuilder
import app.device.status.BleConnectError
import app.device.status.CommonSettingType
import app.device.status.RecordMode
import app.device.status.DeviceStatus
import app.device.status.ScanError
import app.device.status.WifiConnectError
import com.lzy.okgo.model.Response as HttpResponse
import app.log.Logger
import app.member.http.MemberApi
import app.member.http.buildUrl
import app.pen.util.getApp
import app.pen.util.AutoConnectManager
import app.pen.util.NetClient
import app.pen.util.PathConfig
import app.pen.util.PenConfig
import app.pen.util.SyncEventBus
import app.pen.util.SyncStateChecker
import app.pen.util.ThreadUtil
import recordsync.SyncRecordUtils
import app.util.AppUtils
import app.wifi.ValidateCustomerTask
import app.wifi.BleStateMonitor
import com.torsatec.record.pen.R
import com.torsatec.recordpen.bean.ResponseDeviceUpdateInfo
import com.torsatec.recordpen.ui.activity.SyncRecordActivity

/**
 * Wi-Fi sync presenter. bleClient is always cast to BleAgent2 and bleScanner to BleStateMonitor, so
 * any other implementation throws ClassCastException.
 */
class WifiSyncPresenter(val context: Context, baseView: ConnectionView) : ConnectionPresenterBase(baseView) {

    /**
     * 通过订阅消息总线的消息，实现view的UI和数据同步
     */
    init {
        // The subscription starts in the constructor, before any view callback, and its handle
        // goes into the inherited disposable field.
        disposable = SyncEventBus.INSTANCE.subject.subscribe(PresenterBusSubscriber<Any>(this))
    }

    override fun handleCommand(scanFailed: ScanError) {
        super.handleCommand(scanFailed)
        ThreadUtil.instance.runOnMainThread(Runnable { this.view?.onScanFailed(scanFailed) })
    }

    /**
     * Auto-connect is switched off first and Bluetooth is closed before the Wi-Fi side is cleared.
     * Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, so release depends on the receiver having been registered and not yet removed.
     * The base release runs before the caches are deleted.
     */
    override fun release() {
        Logger.debug(logTag, "--- onDestroy ---")
        AutoConnectManager.getInstance().disabled = true
        bleClient.close()
        val scanner = bleScanner
        scanner.logInfo("--- destroy ---")
        scanner.connectRequested = false
        val wifiConnector = scanner.wifiConnector
        wifiConnector.context.applicationContext.unregisterReceiver(wifiConnector.wifiReceiver)
        wifiConnector.disconnect()
        scanner.handler.removeMessages(1)
        scanner.connectRequested = false
        scanner.handshakeOk = false
        wifiConnector.networkId = -1
        scanner.userId = null
        wifiConnector.ssid = ""
        wifiConnector.password = ""
        super.release()
        //退出时，清除缓存文件
        SyncStateChecker.deletePath(PathConfig.getImagesDir())
        SyncStateChecker.deletePath(PathConfig.getRecordShareCacheDir())
    }

    /**
     * Reports a lost Wi-Fi link. Clearing boundDevice stops handleBtState and onFileDiff from
     * calling connectWifi, and auto-connect is restarted before the view is told.
     */
    override fun onStart() {
        AppUtils.showDefaultToast(getApp().getString(R.string.wifiDisconnect))
        AutoConnectManager.getInstance().boundDevice = null
        AutoConnectManager.getInstance().startAutoConnect()
        view?.onDisconnected()
    }

    /**
     * 调用connectionWifi()连接wifi后的callback，这里表示Wifi连接成功了（弹出提示，UI状态）
     */
    override fun onReady() {
        AppUtils.showDefaultToast(getApp().getString(R.string.wifiConnectSuccess))
        //连接成功,更新UI
        view?.onSyncStateChanged()

    }

    override fun onClosed() {
        Logger.debug(logTag, "wifiConnected")
    }

    override fun onDisconnected() {
        Logger.debug(logTag, "clientDisconnect")
    }

    /**
     * Only posts a send failure to the view. It closes neither the Bluetooth link nor the Wi-Fi
     * link.
     */
    override fun disconnect() {
        ThreadUtil.instance.runOnMainThread(Runnable { view?.onSendMoreFailed() })
    }

    /**
     * wifi连接失败的回调
     */
    override fun onFailed(connectFailed: WifiConnectError) {
        // The base handling runs first. The rest matches onStart, except that the toast is a
        // warning carrying the error's own message.
        super.onFailed(connectFailed)
        AppUtils.showWarningToast(connectFailed.message)
        AutoConnectManager.getInstance().boundDevice = null
        AutoConnectManager.getInstance().startAutoConnect()
        view?.onDisconnected()
    }

    override fun handleStatusResult(bean: StatusRsp) {

        // Status 0 is the only success path. It records the current Bluetooth device as the bound
        // device, which the connectWifi guards require, and then closes Bluetooth. Statuses 1 and
        // 2 have their own messages, and any other value shows the generic failure tip.
        when (bean.status) {
            0 -> {
                val boundManager = AutoConnectManager.getInstance()
                boundManager.boundDevice = bleClient.device
                bleClient.close()
            }
            //1  当前设备在录音中, 不支持WIFI SYNC
            1 -> LogBuilder.showToast(R.string.enableWifiModeFailForRecord)
            //2    当前设备在插入u盘模式下,不支持WIFI SYNC
            2 -> LogBuilder.showToast(R.string.enableWifiModeFailForUPan)
            else -> LogBuilder.showToast(R.string.enableWifiModeFailTip)
        }
    }

    override fun onTips(bean: TipsRsp) {
        // Only tip 1 is handled; every other value is ignored. The string is read on the calling
        // thread, and only the toast is posted to the main thread.
        when (bean.tips) {
            1 -> {
                val tip = getApp().getString(R.string.wifiSyncModeRecordTip)
                ThreadUtil.instance.runOnMainThread(Runnable { AppUtils.showLongToast(tip) })
            }
        }
    }

    override fun onBtSwitch(bean: WifiCloseRsp) {
        // boundDevice is cleared before Wi-Fi is disconnected, so the guards in handleBtState and
        // onFileDiff do not start connectWifi again.
        AutoConnectManager.getInstance().boundDevice = null
        bleScanner.wifiConnector.disconnect()
    }

    override fun handleIntent(intent: Intent?) {
        // 启动WIFI SYNC打开蓝牙自动连接开关
        AutoConnectManager.getInstance().disabled = false
        view?.onViewReady()
    }

    override fun onEvent(event: Any) {
        super.onEvent(event)
        // Base handling runs first. SyncPause goes to disconnectDevice, which queries device state
        // and storage. Other event types are ignored here.
        when (event) {
            is SyncEventBus.SyncIdle -> {
                ThreadUtil.instance.runOnMainThread(Runnable { this.view?.onUnconnected() })
            }
            is SyncEventBus.SyncReset -> {
                ThreadUtil.instance.runOnMainThread(Runnable { this.view?.onScanning() })
            }
            is SyncEventBus.SyncPause -> {
                this.disconnectDevice()
            }
            else -> {}
        }
    }

    /**
     * 蓝牙状态变化的回调，更新view的蓝牙状态
     */
    override fun handleBtState(bluetoothStatus: ConnectionState) {
        //连接，断连的时候的回调

        ThreadUtil.instance.runOnMainThread(Runnable { view?.onBluetoothStatus(bluetoothStatus) })
        // ---> 1. 读取自动删除录音文件的设置
        if (bleClient.isConnected()) {
            // This read is sent on every state callback while connected, before the Wi-Fi branch
            // below runs.
            bleClient.sendSetting(RecordMode.READ, CommonSettingType.AUTO_DELETE_RECORD_FILE, 0, DisconnectOnFailureCallback(this), DeviceChangeListener(this))
        }

        // Start the wifi connection for these bluetooth states
        when (bluetoothStatus) {
            // Either state starts Wi-Fi, but only when a bound device exists and no Wi-Fi attempt
            // is already running. Every other state does nothing.
            ConnectionState.CONNECTED,
            ConnectionState.DISCONNECTED -> {
                if (AutoConnectManager.getInstance().boundDevice != null) {
                    if (!bleScanner.isWifiConnecting()) {
                        connectWifi()
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * 蓝牙连接失败的回调
     */
    override fun handleConnectFailure(connectBleFailed: BleConnectError) {
        ThreadUtil.instance.runOnMainThread(Runnable { view?.onConnectFailed(connectBleFailed) })
    }

    override fun handleSettingsResult(stateRsp: GetStateRsp) {
        super.handleSettingsResult(stateRsp)
        ThreadUtil.instance.runOnMainThread(Runnable { view?.onDeviceStateChanged(stateRsp) })
    }

    override fun setBatteryLevel(level: Int) {
        // The battery level reaches the view only when the connected device's serial number is
        // among boundAddresses.
        val boundDevices = AutoConnectManager.getInstance().boundAddresses
        val address = bleClient.device?.serialNumber ?: ""
        if (boundDevices.contains(address)) {
            ThreadUtil.instance.runOnMainThread(Runnable { view?.onBatteryLevel(level) })
        }
    }

    /**
     * Uses the same bound-serial filter as setBatteryLevel, here for the charging flag.
     */
    override fun setCharging(charging: Boolean) {
        val boundDevices = AutoConnectManager.getInstance().boundAddresses
        val address = bleClient.device?.serialNumber ?: ""
        if (boundDevices.contains(address)) {
            ThreadUtil.instance.runOnMainThread(Runnable { view?.onChargingState(charging) })
        }
    }

    override fun handleFotaResult(appFotaPushRsp: AppFotaPushRsp) {
        super.handleFotaResult(appFotaPushRsp)
        ThreadUtil.instance.runOnMainThread(Runnable { view?.onAppFotaPush(appFotaPushRsp) })
    }

    /**
     * Unlike setBatteryLevel, this path applies no bound-serial filter.
     */
    override fun onBatteryInfo(charging: Boolean, level: Int, batteryVoltage: Int) {
        // The level is shown through onBatteryLevel; charging and batteryVoltage are not passed on.
        ThreadUtil.instance.runOnMainThread(Runnable { view?.onBatteryLevel(level) })
    }

    /**
     * Sends no disconnect request. When Bluetooth is connected it queries the device state. If the
     * device is recording and SyncRecordUtils has not started, it opens SyncRecordActivity and
     * stops. Otherwise it queries storage through StorageCheckCallback.
     */
    override fun disconnectDevice() {
        if (!bleClient.isConnected()) {
            return
        }
        val stateCallback = object : DataCallback<GetStateRsp> {
            override fun onData(t: GetStateRsp?) {
                if (DeviceStatus.fromCode(t!!.state) == DeviceStatus.RECORDING) {
                    // 在录音中, 直接跳转
                    if (!SyncRecordUtils.getInstance().isStarted) {
                        SyncRecordActivity.open(context.applicationContext)
                        return
                    }
                }
                //查询存储空间
                val responseCallback = StorageCheckCallback<StorageRsp>(this@WifiSyncPresenter)
                bleClient.queryStorage(null, responseCallback)
            }
        }
        bleClient.queryState(null, stateCallback)
    }

    /**
     * Opens no link. It asks the member server for update info for the current device's serial
     * number, sending the login token, and hands the response body to onDeviceUpdateInfo. Nothing
     * is sent when bleClient.device is null.
     */
    override fun connectDevice() {
        bleClient.device?.let { device ->
            val callback = object : MemberApi.ResponseCallback<ResponseDeviceUpdateInfo>(ResponseDeviceUpdateInfo::class.java) {
                override fun onSuccess(httpResponse: HttpResponse<ResponseDeviceUpdateInfo>) {
                    super.onSuccess(httpResponse)
                    val response = httpResponse.body()
                    view?.onDeviceUpdateInfo(response)
                }
            }
            val url = buildUrl("/recorder/member/getUpdateInfo")
            val userToken = PenConfig.requireInstance().loginToken
            val params = mapOf(
                    "token" to userToken,
                    "sn" to device.serialNumber
            )
            NetClient.request(this, url, params, callback)
        }
    }

    override fun onFileDiff(status: WifiState, statePrevious: WifiState) {
        // Uses the same guard as handleBtState, but is triggered when the new Wi-Fi state is ON,
        // whatever the previous state was.
        if (status == WifiState.ON) {
            if (AutoConnectManager.getInstance().boundDevice != null) {
                if (!bleScanner.isWifiConnecting()) {
                    connectWifi()
                }
            }
        }
    }

    override fun handleDeviceInfoResult(storageRsp: StorageRsp) {
        // After base handling, storage reports reach the view only when the connected device's
        // serial number is in boundAddresses.
        super.handleDeviceInfoResult(storageRsp)
        val boundDevices = AutoConnectManager.getInstance().boundAddresses
        val address = bleClient.device?.serialNumber ?: ""
        if (boundDevices.contains(address)) {
            ThreadUtil.instance.runOnMainThread(Runnable { view?.onDeviceStorageLow(storageRsp) })
        }
    }

    /**
     * 调用蓝牙连接WiFi的逻辑
     */
    fun connectWifi() {
        //1. 检查WiFi是否已经打开，没有就打开
        val wifiConnector = bleScanner.wifiConnector
        // If setWifiEnabled returns false, the view shows a tip and the attempt ends. On Android
        // 10 and later this call returns false for ordinary apps, so this path ends at the tip
        // there.
        if (!wifiConnector.isWifiEnabled()) {
            if (!wifiConnector.wifiManager.setWifiEnabled(true)) {
                view?.showWifiDisabledTip()
                return
            } else {
                AppUtils.showDefaultToast(getApp().getString(R.string.enableWifiTip))
            }
        }
        // The view enters the connecting state before the bound-device check, so it also enters it
        // when curDevice is null and nothing further happens.
        view?.onWifiConnecting()
        val curDevice = AutoConnectManager.getInstance().boundDevice
        if (null != curDevice) {
            //wifi no connecting
            val scanner = bleScanner
            if (!scanner.isWifiConnecting()) {
                val addr = curDevice.serialNumber
                // For serial AB12CD34EF56 and name Pen, the SSID is Pen-EF56 and the password is
                // CD34EF56. A serial shorter than 8 characters makes substring throw
                // StringIndexOutOfBoundsException.
                val ssid = "${curDevice.name}-${addr.substring(addr.length - 4)}"
                val openId = PenConfig.requireInstance().openId
                scanner.userId = addr
                val psd = addr.substring(addr.length - 8)
                // 避免频繁重复连接
                if (scanner.connectRequested) {
                    Logger.error("WifiAgentImpl", "frequently connectionWifi ignore!!!")
                } else {
                    scanner.connectRequested = true
                    // Each request gets a new single-thread executor. Calling shutdown right after
                    // execute lets the one queued task finish and refuses any further tasks.
                    val executor = AppUtils.createSingleThreadExecutor("connectionBLE")
                    executor.execute(ValidateCustomerTask(scanner, 0, addr, openId, ssid, psd))
                    executor.shutdown()
                }
                AppUtils.showDefaultToast(getApp().getString(R.string.connectWifiTip, ssid))
            }
        }
    }

}

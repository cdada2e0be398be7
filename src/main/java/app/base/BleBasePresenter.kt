/*
 * Base presenter for Bluetooth and Wi-Fi screens. Constructing any subclass registers it in
 * RecordUtils.agent's listener list and its wifiListeners, and casts the shared RecordUtils agents
 * to their concrete client types. The callbacks overridden here all have empty bodies, so a
 * subclass only overrides the events it reacts to. release() runs the base cleanup and then
 * removes this presenter from TntAgent's two listener lists.
 */
package app.base

import com.torsatec.penblesdk.entity.BleDevice
import app.ble.callback.ConnectionState
import app.ble.callback.WifiState
import app.ble.protocol.response.TipsRsp
import app.ble.protocol.response.WifiCloseRsp
import app.ble.protocol.sync.AppFotaPushRsp
import app.ble.protocol.sync.GetStateRsp
import app.ble.protocol.sync.RecordStartRsp
import app.ble.protocol.sync.RecordStopRsp
import app.ble.protocol.sync.StatusRsp
import app.ble.protocol.sync.StorageRsp
import app.device.status.BleConnectError
import app.device.status.ScanError
import app.device.status.WifiConnectError
import app.device.status.TntAgent
import app.ble.agent.BleAgent2
import app.wifi.BleStateMonitor
import app.export.RecordUtils
import app.lifecycle.AppCallbacks
import app.lifecycle.AppEventListener
import java.util.concurrent.CopyOnWriteArrayList

abstract class BleBasePresenter<T : MvpView<*>>(view: T) : BasePresenter<T>(view), AppCallbacks,
    AppEventListener {

    /**
     * Both casts throw ClassCastException during construction if the RecordUtils agents are not a
     * BleAgent2 and a BleStateMonitor.
     */
    var bleClient: BleAgent2 = RecordUtils.bleAgent as BleAgent2
    var bleScanner: BleStateMonitor = RecordUtils.wiFiAgent as BleStateMonitor

    init {
        //注册蓝牙事件监听
        RecordUtils.agent.addListener(this)
        //注册WiFi事件监听
        val agent = RecordUtils.agent
        // wifiListeners can still be null when the first presenter registers, so it is created on
        // demand. It is a copy-on-write list, whose iterators work on a snapshot, so adding or
        // removing a listener does not disturb an iteration already running.
        if (agent.wifiListeners == null) {
            agent.wifiListeners = CopyOnWriteArrayList()
        }
        agent.wifiListeners!!.add(this)
    }

    override fun handleSettingsResult(bean: GetStateRsp) {
    }

    override fun handleStatusResult(bean: StatusRsp) {
    }

    override fun handleDeviceInfoResult(bean: StorageRsp) {
    }

    override fun handleVersionResult(bean: RecordStartRsp) {
    }

    override fun handleBatteryResult(bean: RecordStopRsp) {
    }

    override fun handleFotaResult(bean: AppFotaPushRsp) {
    }

    override fun setRssi(rssi: Int) {
    }

    override fun onBatteryInfo(charging: Boolean, level: Int, batteryVoltage: Int) {
    }

    override fun onTips(bean: TipsRsp) {
    }

    override fun setDevice(bleDevice: BleDevice) {
    }

    override fun onStart() {

    }

    override fun setCharging(charging: Boolean) {

    }

    override fun handleBtState(bluetoothStatus: ConnectionState) {

    }

    override fun setBatteryLevel(level: Int) {

    }

    override fun setNotifyEnabled(count: Int, wifiSupport: Boolean) {
    }

    override fun setTimestamp(timestamp: Long) {
    }

    override fun handleConnectFailure(connectBleFailed: BleConnectError) {
    }

    override fun handleCommand(scanFailed: ScanError) {
    }

    override fun onBtSwitch(bean: WifiCloseRsp) {
    }

    override fun onReady() {

    }

    override fun onDisconnected() {

    }

    override fun onReset() {

    }

    override fun disconnect() {

    }

    override fun onClosed() {

    }

    override fun onFileDiff(status: WifiState, statePrevious: WifiState) {

    }

    override fun onFailed(connectFailed: WifiConnectError) {

    }

    /**
     * super.release() runs first: it disposes the subscription, cancels OkGo requests tagged with
     * this presenter and clears viewRef. The safe calls skip removal when a TntAgent list is null.
     */
    override fun release() {
        super.release()
        TntAgent.getInstance().agentListeners?.remove(this)
        TntAgent.getInstance().wifiListeners?.remove(this)
    }
}

/*
 * Callback contract through which the BLE layer reports connection changes, OTA results,
 * connection failures, parsed pen responses and live values such as battery level, RSSI and
 * charging. The calls made from BtStatusListener arrive on separately started named threads, not
 * on the thread that received the Bluetooth event, so implementations handle their own
 * synchronization.
 */
package app.ble.agent;

import app.ble.callback.ConnectionState;
import app.ble.protocol.sync.AppFotaPushRsp;
import app.ble.protocol.sync.GetStateRsp;
import app.ble.protocol.sync.RecordStartRsp;
import app.ble.protocol.sync.RecordStopRsp;
import app.ble.protocol.sync.StatusRsp;
import app.ble.protocol.sync.StorageRsp;
import app.device.status.BleConnectError;
import app.device.status.ScanError;
import com.torsatec.penblesdk.entity.BleDevice;

/**
 * 蓝牙代理事件回调接口
 */
public interface BleAgent {

    // ==================== 蓝牙状态回调接口 ====================

    /**
     * 处理蓝牙连接状态变化
     *
     * @param state 连接状态
     */
    void handleBtState(ConnectionState state);

    /**
     * 处理 OTA 升级结果
     *
     * @param status OTA 升级结果
     */
    void handleFotaResult(AppFotaPushRsp status);

    /**
     * 处理连接失败
     *
     * @param reason 失败原因
     */
    void handleConnectFailure(BleConnectError reason);

    // ==================== 设备数据回调接口 ====================

    void handleCommand(ScanError result);

    /**
     * BtStatusListener builds this StorageRsp from notify command 6.
     */
    void handleDeviceInfoResult(StorageRsp response);

    /**
     * StatusRsp is what notify command 10 is parsed into.
     */
    void handleStatusResult(StatusRsp result);

    /**
     * GetStateRsp comes from notify command 3 and is also cached on the agent before delivery.
     */
    void handleSettingsResult(GetStateRsp result);

    /**
     * RecordStartRsp is parsed from notify command 20.
     */
    void handleVersionResult(RecordStartRsp result);

    /**
     * RecordStopRsp is parsed from notify command 23.
     */
    void handleBatteryResult(RecordStopRsp result);

    void setNotifyEnabled(int type, boolean enableNotifier);

    /**
     * 设置时间戳
     *
     * @param timestamp 时间戳
     */
    void setTimestamp(long timestamp);

    /**
     * 设置电量
     *
     * @param level 电量百分比
     */
    void setBatteryLevel(int level);

    void setDevice(BleDevice device);

    void disconnect();

    void setCharging(boolean charging);

    void setRssi(int rssi);

}

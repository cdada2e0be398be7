/*
 * Enumerates Bluetooth pairing failures, each carrying a numeric code and a Chinese description;
 * toString prints the name, code and message.
 */
package app.device.status;

import java.util.Locale;

/**
 * 蓝牙配对错误对应码
 */
public enum BleConnectError {

    CONNECT_BLE_FAILED_TIMEOUT(1, "蓝牙连接超时"),//连接超时
    CONNECT_BLE_FAILED_BLE_CONNECT_FAIL(2, "蓝牙连接失败"),//蓝牙连接失败
    CONNECT_BLE_FAILED_UUID_IS_EMPTY(3, "UUID为空"),//UUID为空
    CONNECT_BLE_FAILED_HANDSHAKE_CMD_SEND_FAIL(4, "配对相关指令发送失败"),//配对相关指令发送失败
    CONNECT_BLE_FAILED_HANDSHAKE_FAIL(5, "配对失败"),//配对失败
    /**
     * Codes are not in declaration order: 10 and 11 sit between 5 and 6, so look values up by
     * code, not by ordinal.
     */
    CONNECT_BLE_FAILED_HANDSHAKE_FAIL_DEVICE_RECORDING(10, "正在录音，用户暂时无法确认"),//设备录音中，用户暂时无法确认
    CONNECT_BLE_FAILED_HANDSHAKE_FAIL_USER_REFUSE(11, "用户手动拒绝"),//用户手动拒绝
    CONNECT_BLE_FAILED_PROTOCOL_VERSION_NOT_MATCH(6, "协议版本不匹配"),//协议版本不匹配
    CONNECT_BLE_FAILED_APP_KEY_NOT_MATCH(7, "APPKey校验失败"),//APPKey校验失败
    CONNECT_BLE_FAILED_SN_NOT_MATCH(8, "设备号校验失败"),//设备号校验失败
    CONNECT_BLE_FAILED_SYNC_TIME_FAIL(9, "同步时间失败");//同步时间失败

    public int code;
    public String message;

    BleConnectError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // For example, CONNECT_BLE_FAILED_TIMEOUT prints its name followed by {errCode=1,
        // errMsg='…'}.
        return String.format(Locale.getDefault(), "%s{errCode=%d, errMsg='%s'}", name(), code, message);
    }
}

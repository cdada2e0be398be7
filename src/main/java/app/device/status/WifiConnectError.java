/*
 * Enumerates Wi-Fi pairing failures with numeric codes and Chinese descriptions, printed together
 * by toString.
 */
package app.device.status;

import java.util.Locale;

/**
 * Wifi配对错误的错误码
 */
public enum WifiConnectError {

    CONNECT_WIFI_FAILED_TIMEOUT(1, "Wifi连接超时"),//wifi连接超时
    CONNECT_WIFI_FAILED_WIFI_CONNECT_FAIL(2, "Wifi连接失败"),//wifi连接失败
    /**
     * Codes are not contiguous: 7 and 5 reuse the values that the Bluetooth pairing errors give
     * the same failures.
     */
    CONNECT_WIFI_FAILED_APP_KEY_NOT_MATCH(7, "APPKey校验失败"),//APPKey校验失败
    CONNECT_WIFI_FAILED_HANDSHAKE_FAIL(5, "配对失败"),//配对失败
    CONNECT_WIFI_FAILED_SERVER_PORT_USED(10, "服务端口被占用");//服务端口被占用

    public int code;
    public String message;

    WifiConnectError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%s{errCode=%d, errMsg='%s'}", name(), code, message);
    }
}

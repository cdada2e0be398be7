/*
 * Enumerates four Bluetooth scan start failures with codes 1 to 4 and Chinese descriptions,
 * printed together by toString.
 */
package app.device.status;

import java.util.Locale;

/**
 * 蓝牙扫描错误码
 */
public enum ScanError {

    /**
     * 未能启动扫描作为BLE扫描与相同的设置已经开始了应用程序
     */
    SCAN_FAILED_ALREADY_STARTED(0x01, "未能启动扫描作为BLE扫描与相同的设置已经开始了应用程序"),
    /**
     * 未能启动扫描，因为无法注册应用程序
     */
    SCAN_FAILED_APPLICATION_REGISTRATION_FAILED(0x02, "未能启动扫描，因为无法注册应用程序"),
    /**
     * 由于内部错误而无法开始扫描
     */
    SCAN_FAILED_INTERNAL_ERROR(0x03, "由于内部错误而无法开始扫描"),
    /**
     * 由于不支持此功能，未能启动电源优化扫描
     */
    SCAN_FAILED_FEATURE_UNSUPPORTED(0x04, "由于不支持此功能，未能启动电源优化扫描"),

    /**
     * The lone semicolon ends the constant list after the trailing comma, allowing fields and
     * methods to follow.
     */
    ;

    public int code;
    public String message;

    ScanError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%s{errCode=%d, errMsg='%s'}", name(), code, message);
    }

}

/*
 * Maps the device's numeric status codes to two known states, with a lookup from a raw code.
 */
package app.device.status;

import java.util.Locale;

/**
 * 设备状态
 */
public enum DeviceStatus  {

    NONE(0x00000001L),//无状态
    RECORDING(0x00001003L);//录音状态

    public long code;

    DeviceStatus(long code) {
        this.code = code;
    }

    public static DeviceStatus fromCode(long code) {
        if (code == 0x00000001L) return NONE;
        if (code == 0x00001003L) return RECORDING;
        // Any code other than the two listed returns null, so callers must handle that.
        return null;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%s{code=%d}", name(), code);
    }
}

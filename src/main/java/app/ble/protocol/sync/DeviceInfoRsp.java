/*
 * Parses the device-info reply to command 0x01, which has status, protocol version and timezone
 * hours as required fields and four optional trailing fields.
 */
package app.ble.protocol.sync;

import com.torsatec.penblesdk.utils.TntBleCommUtils;

/**
 * 查询设备端设备信息
 */
public class DeviceInfoRsp extends Response {

    public int status;// 设备状态
    public int portVersion;// 协议版本号
    public int timezone;
    /**
     * The initial values of this field and the next three are what callers see when a shorter
     * frame leaves them out.
     */
    public int timezoneMin = 0;
    public int audioChannel = 1; //音频通道数
    public boolean supportWifi = false; // 是否支持配网功能
    public boolean noNsAgc = false;// 是否为关闭降噪版本

    public DeviceInfoRsp(byte[] data) {
        super(data);
        status = (int) TntBleCommUtils.getInstance().readInt(8, data, 3);
        portVersion = (int) TntBleCommUtils.getInstance().readInt(16, data, 4);
        timezone = (int) TntBleCommUtils.getInstance().readInt(8, data, 6);
        // Each optional field is read only if the frame reaches its byte, so a 9-byte frame sets
        // timezoneMin and audioChannel and leaves supportWifi and noNsAgc false.
        if (data.length >= 8) {
            timezoneMin = (int) TntBleCommUtils.getInstance().readInt(8, data, 7);
            if (data.length >= 9) {
                // Any channel byte other than 1 means two channels; for example, 0 and 3 both give
                // 2.
                audioChannel = (int) TntBleCommUtils.getInstance().readInt(8, data, 8) == 1 ? 1 : 2;
                if (data.length >= 10) {
                    supportWifi = (int) TntBleCommUtils.getInstance().readInt(8, data, 9) == 1;
                    if (data.length >= 11) {
                        noNsAgc = (int) TntBleCommUtils.getInstance().readInt(8, data, 10) == 1;
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        // tag is the simple class name set in Response, so the printed label follows the runtime
        // class.
        return String.format(this.tag + "{status=%d, portVersion=%d, timezone=%d, timezoneMin=%d, audioChannel=%d, supportWifi=%s, noNsAgc=%s}",
                status, portVersion, timezone, timezoneMin, audioChannel, supportWifi, noNsAgc);
    }

    @Override
    public int getCmdId() {
        return 0x01;
    }

}

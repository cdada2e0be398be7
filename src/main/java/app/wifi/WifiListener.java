package app.wifi;

import app.ble.callback.WifiState;
import app.ble.protocol.response.TipsRsp;
import app.ble.protocol.response.WifiCloseRsp;
import app.device.status.WifiConnectError;

/**
 * Wifi状态回调接口
 */
public interface WifiListener {
    //WiFi开始初始化
    void onStart();

    //WiFi连不上时回调，比如用户APPKEY不匹配，或者配网失败；
    void onFailed(WifiConnectError error);

    //state1为当前设备配置
    //state2为即将发送到设备的新配置
    void onFileDiff(WifiState state1, WifiState state2);

    //设备发来Tips时回调
    void onTips(TipsRsp sayHiRsp);

    //关闭wifi时会回调该接口，设备已切回蓝牙的某个模式
    void onBtSwitch(WifiCloseRsp wifiCloseRsp);

    //设备电池状态更新时回调
    void onBatteryInfo(boolean charging, int level, int voltage);

    //关闭wifi时回调
    void onClosed();

    //握手成功时回调
    void onReady();

    //当与设备连接断开时会回调
    void onDisconnected();

    //当设备wifi重置时回调
    void onReset();
}

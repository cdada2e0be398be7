package app.ble.callback;

import app.device.status.OtaPushError;

/**
 * 事件通知节点接口
 * */
public interface BleEventListener {


    // 准备就绪
    void onReady();

    // 检验结果
    void onValue(OtaPushError result);

    //进度通知
    void onProgress(double progress);
}

package app.ble.callback;

import app.ble.protocol.response.BaseRspPkg;

/**
 *
 * 指令发送结果回调
 * */
public interface ResultCallback<R extends BaseRspPkg> {
    // 结果回调
    void onResult(R result);
}

package app.wifi;

import app.ble.callback.ResultCallback;
import app.ble.protocol.response.SpeedTestRsp;
import app.ota.push.Logger;

class BleStateMonitor  {
    /**
     * Passes a parsed speed test result on; on a parse failure the error is logged and callback is
     * not called.
     */
    public static class SpeedTestCallback implements DataCallback {
        public final ResultCallback callback;

        public SpeedTestCallback(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onData(byte[] data) {
            SpeedTestRsp speedTest = null;
            try {
                speedTest = new SpeedTestRsp(data);
            } catch (Exception e) {
                Logger.error("WifiAgentImpl", e, "speedTest Error");

            }
            if (speedTest != null && callback != null) {
                callback.onResult(speedTest);
            }
        }
    }
}

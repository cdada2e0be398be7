package app.pen.sdk.stream.output;

import app.ble.agent.ByteResponseListener;

/**
 * Receives the file data of a BLE sync: kind-2 frames [02][data...]. The head (28) and tail (29)
 * go to BleAgent2.startBleSyncStream; a failed head ends the stream through the error listener.
 */
public class SyncStreamOut implements ByteResponseListener {
    public interface DataListener {
        void onData(byte[] data);
    }

    public Runnable errorListener;
    public DataListener dataListener;

    public SyncStreamOut setErrorListener(Runnable listener) {
        errorListener = listener;
        return this;
    }

    public SyncStreamOut setDataListener(DataListener listener) {
        dataListener = listener;
        return this;
    }

    public void onError() {
        if (errorListener != null) {
            errorListener.run();
        }
    }

    @Override
    public void onBytes(byte[] frame) {
        if (dataListener != null && frame != null && frame.length > 1) {
            byte[] data = new byte[frame.length - 1];
            System.arraycopy(frame, 1, data, 0, data.length);
            dataListener.onData(data);
        }
    }
}

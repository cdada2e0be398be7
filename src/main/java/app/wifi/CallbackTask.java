/*
 * Runnable that delivers one byte array to a DataCallback, so the callback runs on whatever thread
 * executes this task.
 */
package app.wifi;

public class CallbackTask implements Runnable {
    public final DataCallback callback;
    public final byte[] data;

    public CallbackTask(DataCallback callback, byte[] data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        callback.onData(data);
    }
}

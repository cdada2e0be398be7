/*
 * Opens the engine's WebSocket connection on a separate thread. Any failure, including a missing
 * socket, is logged at error level instead of being thrown.
 */
package speech.recog.socket;

import android.util.Log;

import speech.recog.SemanticLog;

public class ConnectThread extends Thread {
    public final RecogEngine engine;

    public ConnectThread(RecogEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        try {
            engine.socket.connect();
        } catch (Exception e) {
            SemanticLog.log("TntSemanticLog", Log.ERROR, null, "connect websocket error " + e);
        }
    }
}

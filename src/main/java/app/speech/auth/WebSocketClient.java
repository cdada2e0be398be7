/*
 * Opens a WebSocket with the Java-WebSocket library's RFC 6455 draft, and its callbacks only log
 * open, message, close and error events without acting on them.
 */
package app.speech.auth;

import android.util.Log;

import java.net.URI;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketClient extends org.java_websocket.client.WebSocketClient {
    public static final String TAG = WebSocketClient.class.getSimpleName();

    public WebSocketClient(URI serverUri) {
        // Draft_6455 fixes the handshake and framing to the standard protocol; building the client
        // does not connect, so connect must still be called.
        super(serverUri, new Draft_6455());
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        Log.i(TAG," ====onOpen");
    }

    @Override
    public void onMessage(String message) {
        Log.i(TAG, " ====onMessage="+message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // remote is true when the server started the close.
        Log.e(TAG, " ====onClose="+code+"remote="+remote);
    }

    @Override
    public void onError(Exception ex) {
        Log.e(TAG, " ====onError="+ex);
    }
}

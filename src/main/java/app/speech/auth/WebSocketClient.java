package app.speech.auth;

import android.util.Log;

import java.net.URI;

import m.a.g.b_2;
import m.a.l.g;

/**
 * Every callback only logs. No message is parsed or forwarded.
 */
public class WebSocketClient extends m.a.f.a {
    public static final String TAG = WebSocketClient.class.getSimpleName();

    public WebSocketClient(URI serverUri) {
        super(serverUri, new b_2());
    }

    @Override
    public void a(g handshake) {
        Log.i(TAG," ====onOpen");
    }

    @Override
    public void a(String message) {
        Log.i(TAG, " ====onMessage="+message);
    }

    @Override
    public void a(int code, String reason, boolean remote) {
        Log.e(TAG, " ====onClose="+code+"remote="+remote);
    }

    @Override
    public void a(Exception ex) {
        Log.e(TAG, " ====onError="+ex);
    }
}

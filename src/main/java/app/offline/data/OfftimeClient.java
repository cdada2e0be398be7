package app.offline.data;

import app.speech.auth.SignatureMaker;

import java.util.concurrent.TimeUnit;

import k.x;

/**
 * Keeps one shared client instance, created on first getInstance call under the class lock.
 */
public class OfftimeClient {

    public x client;

    public static OfftimeClient instance;

    public OfftimeClient() {
        // 180000 ms is three minutes, applied to both builder settings below.
        long timeout = 180000L;
        x.b_2 builder = new x.b_2();
        builder.a(timeout, TimeUnit.MILLISECONDS);
        builder.b(timeout, TimeUnit.MILLISECONDS);
        this.client = new x(builder);
    }

    public static OfftimeClient getInstance() {
        synchronized (OfftimeClient.class) {
            if (instance == null) {
                synchronized (OfftimeClient.class) {
                    instance = new OfftimeClient();
                }
            }
            return instance;
        }
    }

    public final b.f.a.i.a buildParams() {
        b.f.a.i.a params = new b.f.a.i.a();
        // Whole seconds since the epoch; the same value is signed and sent as "ts", so both must
        // come from this one variable.
        int ts = (int) (System.currentTimeMillis() / 1000);
        String clientId = "YOUR_CLIENT_ID";
        String signa = SignatureMaker.makeSignature(clientId, ts, true);
        params.a("clientId", clientId);
        params.a("ts", String.valueOf(ts));
        params.a("signa", signa);
        return params;
    }
}

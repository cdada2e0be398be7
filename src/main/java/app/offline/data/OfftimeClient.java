/*
 * Holds a shared OkHttp client with three-minute connect and read timeouts. It also builds the
 * three authentication headers, clientId, ts and signa, that offline requests carry.
 */
package app.offline.data;

import app.speech.auth.SignatureMaker;

import com.lzy.okgo.model.HttpHeaders;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OfftimeClient {

    public OkHttpClient client;

    public static OfftimeClient instance;

    public OfftimeClient() {
        long timeout = 180000L;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        this.client = builder.build();
    }

    public static OfftimeClient getInstance() {
        // Creates the shared instance on the first call and returns that same object on every
        // later call.
        synchronized (OfftimeClient.class) {
            if (instance == null) {
                synchronized (OfftimeClient.class) {
                    instance = new OfftimeClient();
                }
            }
            return instance;
        }
    }

    public final HttpHeaders buildParams() {
        HttpHeaders params = new HttpHeaders();
        // ts is the current Unix time in whole seconds. The same value is both signed and sent, so
        // the ts header and signa agree.
        int ts = (int) (System.currentTimeMillis() / 1000);
        String clientId = "YOUR_CLIENT_ID";
        String signa = SignatureMaker.makeSignature(clientId, ts, true);
        params.put("clientId", clientId);
        params.put("ts", String.valueOf(ts));
        params.put("signa", signa);
        return params;
    }
}

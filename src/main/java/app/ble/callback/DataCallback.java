/*
 * Callback interface that hands a decoded Response subtype to onData.
 */
package app.ble.callback;

import app.ble.protocol.sync.Response;

public interface DataCallback<R extends Response> {

    void onData(R result);
}

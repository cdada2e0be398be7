/*
 * Callback that receives a single on or off result through onResult.
 */
package app.ble.callback;

public interface ToggleCallback {

    void onResult(boolean isOn);
}

// Robolectric shadow of BluetoothDevice: a GATT connect to the address of a pen stand-in in range
// (stubs/stubs/pen/Pen.kt) opens a link to it. Listed in src/test/resources/robolectric.properties.
package stubs.pen;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

@Implements(BluetoothDevice.class)
public class ShadowPenDevice extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice device;

    @Implementation
    @Override
    protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback) {
        BluetoothGatt gatt = super.connectGatt(context, autoConnect, callback);
        Pen pen = Pen.at(device.getAddress());
        if (pen != null) {
            pen.connect(gatt, callback);
        }
        return gatt;
    }
}

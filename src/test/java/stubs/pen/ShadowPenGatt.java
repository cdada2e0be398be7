// Robolectric shadow of BluetoothGatt: on a link to a pen stand-in (stubs/stubs/pen/Pen.kt) the
// GATT calls go to the pen, which answers through the app's BluetoothGattCallback as a device
// does. Listed in src/test/resources/robolectric.properties.
package stubs.pen;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import java.util.List;
import java.util.UUID;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

@Implements(BluetoothGatt.class)
public class ShadowPenGatt extends ShadowBluetoothGatt {
    @RealObject
    private BluetoothGatt gatt;

    private Pen pen() {
        return Pen.at(gatt.getDevice().getAddress());
    }

    @Implementation
    @Override
    protected boolean discoverServices() {
        Pen pen = pen();
        return pen == null ? super.discoverServices() : pen.discoverServices();
    }

    @Implementation
    @Override
    protected List<BluetoothGattService> getServices() {
        Pen pen = pen();
        return pen == null ? super.getServices() : pen.getServices();
    }

    @Implementation
    @Override
    protected BluetoothGattService getService(UUID uuid) {
        Pen pen = pen();
        if (pen == null) {
            return super.getService(uuid);
        }
        for (BluetoothGattService service : pen.getServices()) {
            if (service.getUuid().equals(uuid)) {
                return service;
            }
        }
        return null;
    }

    @Implementation
    @Override
    protected boolean requestMtu(int mtu) {
        Pen pen = pen();
        return pen == null ? super.requestMtu(mtu) : pen.requestMtu(mtu);
    }

    /**
     * On a pen link this returns true for any characteristic and either flag and registers
     * nothing, unlike Android, which returns false when the characteristic has no service or
     * device and otherwise registers the notification with the Bluetooth service.
     */
    @Implementation
    @Override
    protected boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        return pen() != null || super.setCharacteristicNotification(characteristic, enable);
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        Pen pen = pen();
        return pen == null ? super.writeDescriptor(descriptor) : pen.writeDescriptor(descriptor);
    }

    @Implementation
    @Override
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        Pen pen = pen();
        return pen == null ? super.readCharacteristic(characteristic) : pen.readCharacteristic(characteristic);
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        Pen pen = pen();
        return pen == null ? super.writeCharacteristic(characteristic) : pen.writeCharacteristic(characteristic);
    }

    @Implementation
    @Override
    protected void disconnect() {
        Pen pen = pen();
        if (pen == null) {
            super.disconnect();
        } else {
            pen.disconnect(gatt);
        }
    }

    @Implementation
    @Override
    protected void close() {
        Pen pen = pen();
        if (pen != null) {
            pen.close(gatt);
        }
        super.close();
    }
}

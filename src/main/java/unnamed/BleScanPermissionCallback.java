/*
 * Handles a button on the BLE scan activity's permission dialog. Variant 0 closes the dialog and
 * finishes the activity, and variant 1 closes it and asks again for the Bluetooth and location
 * permissions. Any other variant throws a NullPointerException on click.
 */
package unnamed;

import android.app.Dialog;

import app.dialog.choice.bottom.DialogBase;
import app.dialog.choice.bottom.DialogButtonListener;

import com.torsatec.recordpen.ui.activity.BleScanActivity;

public final class BleScanPermissionCallback<D extends DialogBase<Dialog>> implements DialogButtonListener<DialogBase<?>> {
    public final int variant;
    public final Object activity;

    @Override // app.pen.ui.main.dialog.choice.base.DialogButtonListener
    public final void onClick(DialogBase<?> dialogBase, int i, Object obj) {
        int i2 = this.variant;
        if (i2 == 0) {
            dialogBase.dismiss();
            ((BleScanActivity) this.activity).finish();
        } else if (i2 == 1) {
            dialogBase.dismiss();
            // Location permissions are asked for alongside the Bluetooth ones because BLE scanning
            // on Android needs location access.
            BleScanActivity.requestPermissions((BleScanActivity) this.activity, "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        } else {
            throw null;
        }
    }

    public BleScanPermissionCallback(int i, Object obj) {
        this.variant = i;
        this.activity = obj;
    }
}

/*
 * Takes the success flag of a toggle command sent from the developer screen and updates the
 * activity's speedTesting state. Variant 0 clears it once a command succeeds. Variant 1 sets it on
 * success and shows an error toast on failure.
 */
package unnamed;

import app.ble.callback.ToggleCallback;

import com.torsatec.recordpen.ui.activity.DeveloperActivity;

import app.util.AppUtils;

public final class DeveloperCommandCallback implements ToggleCallback {
    public final int variant;
    public final Object activity;

    @Override // app.ble.callback.ToggleCallback
    public final void onResult(boolean z) {
        int i = this.variant;
        if (i == 0) {
            // A failed command leaves speedTesting unchanged.
            if (z) {
                ((DeveloperActivity) this.activity).speedTesting = false;
            }
        } else if (i == 1) {
            if (!z) {
                AppUtils.showErrorToast("测试命令发送失败");
            } else {
                ((DeveloperActivity) this.activity).speedTesting = true;
            }
        } else {
            throw null;
        }
    }

    public DeveloperCommandCallback(int i, Object obj) {
        this.variant = i;
        this.activity = obj;
    }
}

package speech.device;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * The two identifiers of this device that DeviceSignature joins: its screen size and its Android id.
 */
public class DeviceInfo {
    public final String ratio;
    public final String androidId;

    private DeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ratio = metrics.widthPixels + "*" + metrics.heightPixels;
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static DeviceInfo get(Context context) {
        return new DeviceInfo(context);
    }
}

/*
 * Supplies a device identifier and the app's package name. getDeviceId first probes for an
 * external DeviceId class with a static getDeviceID(Context) method and returns that method's
 * result when both are found. Otherwise it keeps a generated signature in a private preferences
 * file named by PrefsNames, so the first call builds and stores it and later calls read it back.
 */
package speech.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import app.log.Logger;

public class DeviceIdUtil {
    public static String getDeviceId(Context context) {
        // Becomes true only when both the class and its method resolve; any lookup failure leaves
        // it false.
        boolean canUseCG = false;
        try {
            Class<?> deviceIdClass = Class.forName("com.baidu.android.common.util.DeviceId");
            deviceIdClass.getDeclaredMethod("getDeviceID", new Class[]{Context.class});
            canUseCG = true;
        } catch (Exception e) {
        }
        Logger.INSTANCE.log("Policy", "use custom galaxy = " + canUseCG);
        if (canUseCG) {
            try {
                Class<?> deviceIdClass = Class.forName("com.baidu.android.common.util.DeviceId");
                // Invoked statically (null receiver) with the application context; any reflection
                // failure surfaces as an IllegalArgumentException.
                return ((String) deviceIdClass.getDeclaredMethod("getDeviceID", new Class[]{Context.class}).invoke(null, new Object[]{context.getApplicationContext()}));
            } catch (Exception e) {
                throw new IllegalArgumentException(
                        "[Asr session] android.permission.READ_PHONE_STATE", e);
            }
        } else {
            SharedPreferences preferences = context.getSharedPreferences(PrefsNames.SETTINGS_NAME, Context.MODE_PRIVATE);
            String deviceID = preferences.getString("device_id", "");
            if (TextUtils.isEmpty(deviceID)) {
                deviceID = DeviceSignature.buildSignature(context);
                // commit writes synchronously, so the stored id is in place before it is returned
                // and is reused on later calls.
                preferences.edit().putString("device_id", deviceID).commit();
            } else {
                Log.d("Device", "read deviceID:" + deviceID);
            }
            return deviceID;
        }
    }

    /**
     * 返回应用包名，demo 包返回空串
     */
    public static String getAppPackageName(Context context) {
        String packageName = context.getPackageName();
        if ("com.baidu.speech.demo".equals(packageName)) {
            return "";
        }
        return packageName;
    }
}

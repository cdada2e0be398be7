/*
 * Reports whether the network-state permission is granted and classifies the active connection as
 * an int code. getNetworkType checks the permission through hasNetworkPermission before querying
 * ConnectivityManager. It yields 0 for a null context, a missing permission, no connected or
 * connecting network, or any exception.
 */
package speech.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * <p>
 * <ul>
 * <li>1. 已授权判断网络权限
 * <li>2. 获取网络类型
 * </ul>
 */
public final class NetworkUtil {

    @SuppressLint("DefaultLocale")
    public static int getNetworkType(Context context) {
        // Codes: 0 none, 1 mobile with an unlisted subtype, 2 mobile with a listed subtype, 3
        // mobile LTE, 4 Wi-Fi.
        int netType = 0;
        try {
            if (context != null) {

                ConnectivityManager cm = (ConnectivityManager) context
                        .getApplicationContext().getSystemService(
                                Context.CONNECTIVITY_SERVICE);
                if (!hasNetworkPermission(context)) {
                    return 0;
                }
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnectedOrConnecting()) {
                    String wifiString = info.getTypeName();
                    // The type name is matched case-insensitively, so "WIFI" also yields 4; any
                    // other type counts as mobile.
                    if (!wifiString.toLowerCase().equals("wifi")) {
                        netType = 1;
                        // Subtype codes follow the TelephonyManager constants noted on each case;
                        // for example, subtype 13 gives 3, subtype 3 gives 2, and subtype 2 stays
                        // at 1.
                        switch (info.getSubtype()) {
                            case 3: // TelephonyManager.NETWORK_TYPE_UMTS
                            case 8: // NETWORK_TYPE_HSDPA
                            case 12: // NETWORK_TYPE_EVDO_B
                            case 9: // NETWORK_TYPE_HSUPA
                            case 5: // NETWORK_TYPE_EVDO_0
                            case 6: // NETWORK_TYPE_EVDO_A
                            case 7: // NETWORK_TYPE_1xRTT
                            case 10: // NETWORK_TYPE_HSPA
                            case 14: // NETWORK_TYPE_EHRPD
                            case 15: // NETWORK_TYPE_HSPAP
                                netType = 2;
                                break;
                            case 13: // NETWORK_TYPE_LTE
                                netType = 3;
                                break;
                            default:
                                break;
                        }
                    } else {
                        netType = 4;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return netType;
    }

    /**
     * Asks PackageManager about ACCESS_NETWORK_STATE for this app's own package; any exception,
     * such as one from a null context, returns false.
     */
    public static boolean hasNetworkPermission(Context context) {
        try {
            int res = context.getPackageManager().checkPermission(
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    context.getPackageName());
            if (res == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

}

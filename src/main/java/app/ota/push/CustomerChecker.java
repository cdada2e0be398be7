/*
 * Checks with a remote service whether this app's package and app key are licensed, and keeps the
 * answer in a process-wide singleton. checkCustomer signs the URL with buildSignedUrl, posts the
 * package name and key through HttpClient.post, and sets verified from the reply, which isAllowed
 * then reports. When no reply arrives, a first-failure time kept in SharedPreferences grants a
 * grace period of cacheDurationMs, and any later reply removes that record.
 */
package app.ota.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.Objects;

import org.json.JSONObject;

public class CustomerChecker {
    public static CustomerChecker instance;
    public boolean allowed = false;
    public boolean verified = false;
    public boolean trialAllowed = false;
    public boolean cacheAllowed = false;// 检查失败后缓存作用的标记
    public String appKey;
    public String token;
    public String tokenType;
    public String sessionId;

    public String prefsName = "tnt_record_sdk";
    public String failPrefKey = "tnt_record_sdk_fail";
    public long cacheDurationMs = 7L * 24 * 3600 * 1000; // 一周的缓存时长，每次成功调用后重置时长

    /**
     * Creates the shared instance on the first call; later callers get the same object and its
     * fields.
     */
    public static CustomerChecker getInstance() {
        if (instance == null) {
            synchronized (CustomerChecker.class) {
                if (instance == null) {
                    instance = new CustomerChecker();
                }
            }
        }
        return instance;
    }

    public boolean isAllowed() {
        return verified || cacheAllowed;
    }

    /**
     * 同步使用 calling in main thread occur error
     */
    public boolean checkCustomer(Context context, String appKey) {
        if (context == null || TextUtils.isEmpty(appKey)) {
            // illegal argument : customer app info is null
            return false;
        }
        // A previous success for the same key is reused without a network call; a different key
        // goes back to the server.
        if (verified && Objects.equals(this.appKey, appKey)) {
            return true;
        }

        String packageName = context.getPackageName();
        String url = buildSignedUrl("/recorder/device/checkCustomer");
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("packageName", packageName);
        params.put("appKey", appKey);

        // HttpClient.post returns null on any connection, TLS or non-200 failure, and only that
        // case reaches the grace-period branch below.
        String result = HttpClient.post(url, params);
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        if (result == null) {
            //读取本地缓存是否有效
            long failTimestampSimple = sharedPreferences.getLong(failPrefKey, -9999);
            // The stored value is now / 2 - 6666, so adding 6666 and doubling recovers the time to
            // within 1 ms; the default -9999 decodes to -6666, meaning no failure is recorded.
            long failTimestamp = (failTimestampSimple + 6666) * 2;//解码
            long nowTimestamp = System.currentTimeMillis();
            // Allowed when the recorded failure is in the past and less than cacheDurationMs ago
            // (604,800,000 ms by default), or when none is recorded.
            if (nowTimestamp > failTimestamp && nowTimestamp - failTimestamp < cacheDurationMs
                    || failTimestamp < 0) {
                if (failTimestamp < 0) {
                    // Only the first failure is written, so the window runs from that failure and
                    // later failures do not extend it.
                    sharedPreferences.edit().putLong(failPrefKey, System.currentTimeMillis() / 2 - 6666).apply();
                }
                cacheAllowed = true;
                return true;
            }
            cacheAllowed = false;
            return false;
        }

        // Any reply, even a rejection, clears the failure record, so the next outage starts a
        // fresh window.
        if (sharedPreferences.contains(failPrefKey)) {
            //上一次请求失败删除
            sharedPreferences.edit().remove(failPrefKey).apply();
        }

        // Success needs the reply to begin with exactly this text, so field order and spacing must
        // match.
        verified = result.startsWith("{\"errcode\":0,\"errmsg\":\"success\"");
        if (!verified) {
            cacheAllowed = false;
            return false;
        }
        this.appKey = appKey;

        // Errors while parsing the data object are only logged; the returned result stays
        // verified.
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("data")) {
                jsonObject = jsonObject.getJSONObject("data");
                if (jsonObject.has("token")) {
                    jsonObject.getString("token");
                }
                if (jsonObject.has("expire")) {
                    jsonObject.getLong("expire");
                }
                long now = System.currentTimeMillis() / 1000;
            }
        } catch (Exception error) {
            Logger.error("checkCustomer", error, "checkCustomer result get Token info fail");
        }
        return verified;
    }

    /**
     * Produces base + req + ?apikey=...&timestamp=...&sign=..., taking the base from the
     * recordpen.customer system property when it is set.
     */
    public final String buildSignedUrl(String req) {
        StringBuilder signedUrl = new StringBuilder(System.getProperty("recordpen.customer", "https://recorder.vendor.example:8008"));
        String apikey = "YOUR_API_KEY";
        String privateKey = "YOUR_PRIVATE_KEY";
        signedUrl.append(req).append('?');
        String timestamp = "" + System.currentTimeMillis() / 1000;

        String beforeSign = "apikey=" + apikey + "&timestamp=" + timestamp;
        signedUrl.append(beforeSign).append("&sign=");

        // The signature is the lowercase MD5 hex of apikey, private key and the Unix time in
        // seconds joined by commas, so it changes every second.
        String sign = HexUtils.md5Hex(apikey + "," + privateKey + "," + timestamp).toLowerCase();
        signedUrl.append(sign);
        // The allow list keeps characters such as :, /, ?, & and = unescaped, so the URL structure
        // survives while characters outside it and outside letters and digits are percent-encoded.
        return Uri.encode(signedUrl.toString(), "~!@#$%^&*()_+:|\\=-,./?><;'][");
    }
}

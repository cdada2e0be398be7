/*
 * Top-level helpers for the pen code: the global App reference, formatting of text and dates in
 * the default locale, network and location checks through system services, and 16-bit PCM
 * conversions. app is lateinit and must be assigned before getApp or any helper that uses it runs,
 * or Kotlin throws UninitializedPropertyAccessException.
 */
package app.pen.util

import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import com.torsatec.record.pen.core.app.App
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

lateinit var app: App

val lineSeparator: String = System.getProperty("line.separator") ?: "\n"

inline fun format(format: String, vararg args: Any?) = String.format(Locale.getDefault(), format, *args)

// On the JVM the property's getter already holds the name getApp.
@JvmName("currentApp")
fun getApp() = app

fun getDateStamp() = formatTime("yyyyMMdd", System.currentTimeMillis())

fun isNetworkConnected(): Boolean {
    val manager = getApp().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetwork != null
}

fun isLocationEnabled(): Boolean {
    val locationManager = getApp().getSystemService(LocationManager::class.java)!!
    // From API 28 the single isLocationEnabled flag decides. Before that, location counts as on if
    // either the network or the GPS provider is enabled.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) locationManager.isLocationEnabled else
        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.GPS_PROVIDER
        )
}

fun formatTime(pattern: String, time: Long): String {
    return SimpleDateFormat(pattern, Locale.getDefault()).format(time)
}

fun formatTimeGmt(pattern: String, time: Long): String {
    val sdf = SimpleDateFormat(pattern, Locale.getDefault())
    sdf.timeZone = TimeZone.getTimeZone("GMT+0")
    return sdf.format(time)
}

fun shortsToBytes(data: ShortArray): ByteArray {
    val length = data.size
    val bytes = ByteArray(length shl 1)
    val mask = (1 shl 16) - 1
    for (i in 0 until length) {
        val j = i * 2
        // Little-endian, low byte first: 0x1234 becomes bytes 0x34 then 0x12.
        bytes[j + 1] = (data[i].toLong() and mask.toLong() shr 8).toByte() // high
        bytes[j] = (data[i].toLong() and mask.toLong() shr 0).toByte() // low
    }
    return bytes
}

fun stereoToMono(inAudioData: ShortArray): ShortArray {
    val outData = ShortArray(inAudioData.size / 2)
    var offset = 0
    while (offset < inAudioData.size) {
        // Averages each left/right pair as Int, which avoids Short overflow; for example, 30000
        // and 20000 give 25000. Input must have an even length.
        var mix = inAudioData[offset + 0] + inAudioData[offset + 1]
        mix /= 2
        outData[offset / 2] = mix.toShort()
        offset += 2
    }
    return outData
}

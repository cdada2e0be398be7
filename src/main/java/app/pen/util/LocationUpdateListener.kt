package app.pen.util

import android.location.Location
import android.os.Bundle

/**
 * The location listener's owner, kept in AppUtils.sCallback until location updates stop: gets
 * each fix, the last known one and provider status changes.
 */
interface LocationUpdateListener {
    fun onLocationChanged(location: Location)

    fun onLastLocation(location: Location)

    fun onStatusChanged(provider: String, status: Int, extras: Bundle)
}

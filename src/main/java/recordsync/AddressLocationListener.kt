/*
 * Acts on the first location fix. It stops further updates, writes latitude and longitude onto the
 * owner's current record and caches them. It then requests the address for those coordinates, with
 * AddressCallback handling the reply. If owner.recordFile is null, updates still stop but nothing
 * is stored or requested.
 */
package recordsync

import android.location.Location
import android.os.Bundle
import app.member.http.buildUrl
import app.db.RecordFilesDao
import app.pen.util.LocationUpdateListener
import app.pen.util.NetClient
import app.pen.util.PenConfig
import app.util.AppUtils.stopLocationUpdates
import com.torsatec.recordpen.bean.ResponseGetAddress

class AddressLocationListener(private val owner: SyncRecordUtils) : LocationUpdateListener {
    override fun onLocationChanged(location: Location) {
        // Updates are stopped before the record is checked, so even a fix without a current record
        // ends location tracking.
        stopLocationUpdates()
        owner.recordFile?.apply {
            latitude = location.latitude
            longitude = location.longitude
            // 更新经纬度到录音
            RecordFilesDao.updateLocation(this)

            // 缓存经纬度
            PenConfig.requireInstance().put(
                "latitudeAndLongitude", "${location.latitude},${location.longitude}",
                300
            )
            // Coordinates are sent as their Double string forms together with the login token; the
            // owner is passed as the request's first argument.
            NetClient.request(
                owner,
                buildUrl("/recorder/member/getAddress"),
                mutableMapOf(
                    "token" to PenConfig.requireInstance().loginToken,
                    "lon" to location.longitude.toString(),
                    "lat" to location.latitude.toString()
                ),
                AddressCallback(owner, ResponseGetAddress::class.java)
            )
        }
    }

    override fun onLastLocation(location: Location) {
    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
    }
}

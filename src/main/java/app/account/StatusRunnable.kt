/*
 * Delivers a settings response to the device view through the listener's presenter. Throws if the
 * listener is null.
 */
package app.account

import app.ble.protocol.sync.CommonSettingsRsp

class StatusRunnable(private val listener: DeviceStatusListener<*>?, private val status: CommonSettingsRsp?) : Runnable {
    override fun run() {
        listener!!.gateway.view?.onDeviceSettingResult(status)
    }
}

/*
 * Abstract BLE presenter for a ConnectionView whose subclasses must supply connecting and
 * disconnecting the device.
 */
package app.account

import app.base.BleBasePresenter

abstract class ConnectionPresenterBase(v: ConnectionView):BleBasePresenter<ConnectionView>(v){

    abstract fun connectDevice()

    abstract fun disconnectDevice()

}

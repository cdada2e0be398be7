package app.account

import app.base.BasePresenter

/**
 * Connection view contract: subclasses must implement connect and disconnect.
 */
abstract class ConnectionPresenterBase(v: ConnectionView):BasePresenter<ConnectionView>(v){

    abstract fun connectDevice()

    abstract fun disconnectDevice()

}

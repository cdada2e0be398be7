/*
 * Runnable that passes a privacy-setting reply, which may be null, to the view reached through the
 * presenter's gateway.
 */
package app.account

import app.ble.protocol.sync.PrivacySetRsp

class ResponseNotifier(val presenter: ConnectionStatusListener<*>, val response: PrivacySetRsp?) : Runnable {
    override fun run() {
        presenter.gateway.view?.onSetPrivacyStatus(response)
    }
}

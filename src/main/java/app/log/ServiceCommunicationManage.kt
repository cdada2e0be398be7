package app.log

/**
 * The link to a bound background service, released when the last screen closes. This app binds
 * none, so there is nothing to release.
 */
class ServiceCommunicationManage private constructor() {

    fun disconnectService() {
    }

    companion object {
        val instance = ServiceCommunicationManage()
    }
}

package app.pen.util

/**
 * The location listener's owner, kept in AppUtils.sCallback until location updates stop.
 */
interface LocationCallback

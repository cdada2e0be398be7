package app.account

import app.base.BleBasePresenter

/**
 * Presenter root for DeviceView2; declares no members of its own.
 */
abstract class DevicePresenterBase(v: DeviceView2) : BleBasePresenter<DeviceView2>(v)

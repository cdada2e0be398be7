package app.account

import app.base.BleBasePresenter

/**
 * Presenter root for DeviceBindingView; declares no members of its own.
 */
abstract class DevicePresenterBase(v: DeviceBindingView) : BleBasePresenter<DeviceBindingView>(v)

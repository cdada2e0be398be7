package app.account

import app.base.BasePresenter

/**
 * Presenter root for DeviceView2; declares no members of its own.
 */
abstract class DevicePresenterBase(v: DeviceView2) : BasePresenter<DeviceView2>(v)

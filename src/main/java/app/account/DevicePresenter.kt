/*
 * A BleBasePresenter bound to DeviceView that adds no members.
 */
package app.account

import app.base.BleBasePresenter

abstract class DevicePresenter(view: DeviceView) : BleBasePresenter<DeviceView>(view)

/*
 * Abstract presenter base that ties BasePresenter to a DeviceInfoView and adds no members.
 */
package app.account

import app.base.BasePresenter

abstract class BaseRecordPresenter(view: DeviceInfoView) : BasePresenter<DeviceInfoView>(view)

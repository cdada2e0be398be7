/*
 * A BaseRecordPresenter bound to a DeviceInfoView that adds no members.
 */
package app.account

import android.content.Context

class DevicePresenterImpl constructor(context: Context, view: DeviceInfoView) : BaseRecordPresenter(view) {

}

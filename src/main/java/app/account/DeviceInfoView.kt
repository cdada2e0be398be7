/*
 * A view type with no methods beyond those inherited from MvpView.
 */
package app.account

import app.base.MvpView

interface DeviceInfoView : MvpView<Any?>

/*
 * Abstract BLE presenter bound to a RefreshView that declares no members of its own.
 */
package app.account

import app.base.BleBasePresenter

abstract class RefreshPresenterBase(v: RefreshView) : BleBasePresenter<RefreshView>(v)

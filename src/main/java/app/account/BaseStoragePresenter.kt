/*
 * Abstract BLE presenter for a FileListView whose subclasses must supply showFreeSpace for a Long
 * value.
 */
package app.account

import app.base.BleBasePresenter

abstract class BaseStoragePresenter(p: FileListView) : BleBasePresenter<FileListView>(p) {
    abstract fun showFreeSpace(l: Long)
}

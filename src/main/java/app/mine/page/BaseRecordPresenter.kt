/*
 * Abstract record presenter that subclasses complete with time and progress handling.
 */
package app.mine.page

import app.base.BleBasePresenter

abstract class BaseRecordPresenter(view:MineContractView):BleBasePresenter<MineContractView>(view){

    abstract fun onTimeUpdate(time:Long)

    abstract fun onProgress(file_sn:Long,sn:Int)
}

/*
 * Abstract presenter base bound to a RecordView, adding nothing to BasePresenter.
 */
package app.account

import app.base.BasePresenter

abstract class BaseViewPresenter(view: RecordView): BasePresenter<RecordView>(view)

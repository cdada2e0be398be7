package app.account

import app.base.BasePresenter

/**
 * Base presenter bound to a RecordContractView; it declares no members of its own.
 */
abstract class BaseRecordPresenter3(view: RecordContractView) : BasePresenter<RecordContractView>(view)

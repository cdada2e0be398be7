/*
 * Record presenter bound to a RecordContractView, adding nothing to BaseRecordPresenter3.
 */
package app.account

class ContentPresenter(view: RecordContractView) :
    BaseRecordPresenter3(view)

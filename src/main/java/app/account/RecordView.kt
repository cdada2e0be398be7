/*
 * View contract for BaseViewPresenter screens, declaring nothing beyond MvpView.
 */
package app.account

import app.base.MvpView

interface RecordView: MvpView<BaseViewPresenter>
